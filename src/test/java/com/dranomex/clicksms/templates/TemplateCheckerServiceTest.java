/*
 * Launches the app through StartApp twice and checks the stored state after each launch. The first
 * start must create exactly one button from template 1, with location sharing on and a red image.
 * It must also leave templates 2 and 3 listed as available, template 3 with a blue image. The
 * second launch must add no extra button and no extra template.
 */
package com.dranomex.clicksms.templates;

import android.app.Activity;
import android.graphics.Color;

import com.dranomex.clicksms.StartApp;
import com.dranomex.clicksms.data.ButtonManager;
import com.dranomex.clicksms.data.ButtonMessage;
import com.dranomex.clicksms.data.ButtonTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import roboguice.RoboGuice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TemplateCheckerServiceTest {

    @Test
    public void firstStartLoadsTheTemplatesAndMakesTheFirstButtonOnce() {
        final Activity activity = StartApp.launch();
        final ButtonManager manager = RoboGuice.getInjector(activity).getInstance(ButtonManager.class);

        final List<ButtonMessage> buttons = manager.getAllButtons();
        assertEquals(1, buttons.size());
        assertEquals(1, buttons.get(0).getTemplateId());
        assertTrue(buttons.get(0).isLocationSharing());
        // Template 1's default image is red; the fallback image is gray.
        assertEquals(Color.parseColor("#e53935"), buttons.get(0).getImage(1).getPixel(64, 20));

        // The list holds ids 2 and 3, in that order, and template 1 does not appear in it, so the
        // count of 2 would rise if the button's template were listed too.
        final List<ButtonTemplate> templates = manager.getAvailableTemplates();
        assertEquals(2, templates.size());
        assertEquals(2, templates.get(0).getId());
        assertEquals("Green button", templates.get(0).getName());
        assertEquals(3, templates.get(1).getId());
        // The arguments 3, 1, 1 are passed as they stand. The pixel at (64, 20) must be the blue
        // the test names for template 3.
        assertEquals(Color.parseColor("#1e88e5"), manager.getTemplateImage(3, 1, 1).getPixel(64, 20));

        // The manager obtained before this relaunch is queried again. The unchanged counts show
        // the first-start work ran only once.
        StartApp.launch();
        assertEquals(1, manager.getAllButtons().size());
        assertEquals(2, manager.getAvailableTemplates().size());
    }
}

/*
 * Checks that MessageTemplate.format returns the button's message alone unless the button shares
 * its location and a fix is given; it also checks that coordinates keep decimal points even though
 * the test runs with the "de" qualifier.
 */
package com.dranomex.clicksms.data.sending;

import android.location.Location;

import com.dranomex.clicksms.data.ButtonManager;
import com.dranomex.clicksms.data.ButtonMessage;
import com.google.inject.Injector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import roboguice.RoboGuice;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de")
public class MessageTemplateTest {

    @Test
    public void locationFormNeedsSharingAndAFixAndKeepsDecimalPoints() {
        final Injector injector = RoboGuice.getInjector(RuntimeEnvironment.getApplication());
        final MessageTemplate template = injector.getInstance(MessageTemplate.class);
        final ButtonMessage button = injector.getInstance(ButtonManager.class).createButton(1);
        button.setMessage("Here");
        final Location fix = new Location("gps");
        fix.setLatitude(1.5);
        fix.setLongitude(-2.25);

        // Location sharing is still off, so the fix and the address "Main St" are dropped and only
        // the message comes back.
        assertEquals("Here", template.format(button, fix, "Main St"));
        button.setLocationSharing(true);
        // Sharing is on but there is no fix (null), so nothing is appended.
        assertEquals("Here", template.format(button, null, ""));
        // With sharing on and a fix, a new line is added with the address and the coordinates at
        // six decimals: 1.5 becomes 1.500000 and -2.25 becomes -2.250000. Decimal points, not
        // commas, are expected here.
        assertEquals("Here\nI am at Main St (1.500000, -2.250000)", template.format(button, fix, "Main St"));
    }
}

/*
 * Tests the data layer through the application's RoboGuice injector: ButtonManager creating,
 * finding and deleting buttons, TemplateHelper adding, enabling and storing images for templates,
 * and ContactQuery turning a receiver's phone URI into a contact. Contacts come from the
 * FakeContacts provider registered by the test that needs them.
 */
package com.dranomex.clicksms.data;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;

import com.dranomex.clicksms.FakeContacts;
import com.dranomex.clicksms.data.db.TemplateHelper;
import com.google.inject.Injector;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import roboguice.RoboGuice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ButtonManagerTest {

    private Context context;
    private Injector injector;
    private ButtonManager manager;

    @Before
    public void inject() {
        context = RuntimeEnvironment.getApplication();
        injector = RoboGuice.getInjector(context);
        manager = injector.getInstance(ButtonManager.class);
    }

    @Test
    public void buttonsAreFoundByIdAndDeletedOnce() {
        final ButtonMessage first = manager.createButton(1);
        final ButtonMessage second = manager.createButton(2);
        assertEquals(2, manager.getAllButtons().size());
        assertEquals(2, manager.getButton(second.getId()).getTemplateId());
        // An id that was never created gives null rather than an exception.
        assertNull(manager.getButton(second.getId() + 1));

        assertTrue(manager.deleteButton(first.getId()));
        // Deleting the same id a second time reports false.
        assertFalse(manager.deleteButton(first.getId()));
        // Only the second button is left after the delete.
        assertEquals(second.getId(), manager.getAllButtons().get(0).getId());
    }

    @Test
    public void templatesAreAddedOnceEnabledByIdAndShowTheirImageOrTheDefault() throws IOException {
        final TemplateHelper templates = injector.getInstance(TemplateHelper.class);
        // addTemplate returns false for an id already present, and enableTemplate returns false
        // for an id with no row.
        assertTrue(templates.addTemplate(5, "Five", "Plain"));
        assertFalse(templates.addTemplate(5, "Again", "Plain"));
        assertTrue(templates.enableTemplate(5));
        assertFalse(templates.enableTemplate(6));

        final byte[] green = IOUtils.toByteArray(context.getAssets().open("button_images/2_full_default.png"));
        // Stores the PNG bytes for template 5 under the numbers 1 and 1; getTemplateImage decodes
        // them, and the pixel at (64, 20) is sampled.
        assertTrue(templates.setImage(5, 1, 1, green));
        assertEquals(Color.parseColor("#43a047"), manager.getTemplateImage(5, 1, 1).getPixel(64, 20));
        // No image is stored under 1 and 2, so the default image is returned and its pixel
        // differs.
        assertEquals(Color.parseColor("#757575"), manager.getTemplateImage(5, 1, 2).getPixel(64, 20));
        // The enabled template appears at index 0 of the available list.
        assertEquals("Five", manager.getAvailableTemplates().get(0).getName());
    }

    @Test
    public void contactsAreFoundByTheReceiversPhoneRow() {
        final FakeContacts contacts = FakeContacts.register();
        final ContactQuery query = injector.getInstance(ContactQuery.class);
        final ButtonMessage button = manager.createButton(1);
        // A null receiver gives a null contact.
        assertNull(query.getContact(null));

        button.addReceiver(contacts.addPhone(7, "Anna", "+100"));
        final Contact anna = query.getContact(button.getReceivers().get(0));
        // FakeContacts fills the contact id column from the URI id, so it equals the row id 7.
        assertEquals(7, anna.contactId);
        assertEquals("+100", anna.number);
        // The provider has no photo for the contact, so null comes back.
        assertNull(query.getContactPhoto(anna));

        // Row 8 was never added to the provider, and get(0) now gives this receiver, so the lookup
        // returns null.
        button.addReceiver(Uri.withAppendedPath(Uri.parse("content://com.android.contacts/data"), "8"));
        assertNull(query.getContact(button.getReceivers().get(0)));
    }
}

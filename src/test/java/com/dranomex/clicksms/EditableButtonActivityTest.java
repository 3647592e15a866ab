/*
 * Robolectric tests of the button editor. Before each test a fake contacts provider and SMS
 * service are installed and a fresh button is made from template 1 through the application's
 * ButtonManager. Each test opens EditableButtonActivity with a button id as an extra, then edits
 * fields, feeds back contact picks or taps send, and checks the stored button, the latest dialog,
 * the SMS shadow and the tracker log. Picks are delivered between a pause and a resume of the
 * activity.
 */
package com.dranomex.clicksms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.dranomex.clicksms.data.ButtonManager;
import com.dranomex.clicksms.data.ButtonMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import roboguice.RoboGuice;

import static com.dranomex.clicksms.ButtonsActivityTest.text;
import static com.dranomex.clicksms.Device.lastSms;
import static com.dranomex.clicksms.Device.supplySmsService;
import static com.dranomex.clicksms.Device.trackerHits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditableButtonActivityTest {

    private FakeContacts contacts;
    private ButtonManager manager;
    private ButtonMessage button;

    @Before
    public void createButton() {
        contacts = FakeContacts.register();
        supplySmsService();
        manager = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(ButtonManager.class);
        // The button starts with no message and no receiver, which the not-ready and recipient
        // checks rely on.
        button = manager.createButton(1);
    }

    @Test
    public void editsAreSavedAndAPickedContactReplacesTheReceiver() {
        final ActivityController<EditableButtonActivity> controller = open();
        final Activity activity = controller.get();
        final View screen = activity.getWindow().getDecorView();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textNoRecipient).getVisibility());
        assertEquals("Ad", text(screen, R.id.adView));

        ((EditText) activity.findViewById(R.id.message_content)).setText("Home soon");
        ((Switch) activity.findViewById(R.id.location_switch)).setChecked(true);
        // Two picks in a row check that the second contact replaces the first instead of being
        // added to it.
        pick(controller, contacts.addPhone(7, "Anna", "+100"));
        final Uri bob = contacts.addPhone(8, "Bob", "+200");
        pick(controller, bob);

        // Read back through the manager rather than from the in-memory button, so this checks what
        // was stored.
        final ButtonMessage saved = manager.getButton(button.getId());
        assertEquals("Home soon", saved.getMessage());
        assertTrue(saved.isLocationSharing());
        assertEquals(1, saved.getReceivers().size());
        assertEquals(bob, saved.getReceivers().get(0).getContactPhoneUri());
        assertEquals(View.GONE, activity.findViewById(R.id.textNoRecipient).getVisibility());
        assertEquals("Bob", text(screen, R.id.textRecipientName));
        assertEquals("+200", text(screen, R.id.textRecipientNumber));
    }

    @Test
    public void unreadyButtonShowsTheNotReadyDialog() {
        button.addReceiver(contacts.addPhone(7, "Anna", "+100"));
        // A receiver alone is not enough: without a message, tapping send shows the not-ready
        // dialog and logs it.
        final AlertDialog dialog = tapSend(open().get());

        assertEquals("Button not ready", shadowOf(dialog).getTitle().toString());
        assertTrue(trackerHits().contains("action=dialog_show, label=button_not_ready"));
    }

    @Test
    public void confirmedSendingSendsTheMessageToTheReceiver() {
        button.setMessage("Home soon");
        button.addReceiver(contacts.addPhone(7, "Anna", "+100"));
        final AlertDialog dialog = tapSend(open().get());

        assertEquals("Send this message?", shadowOf(dialog).getTitle().toString());
        assertEquals("Home soon", text(dialog.getWindow().getDecorView(), R.id.confirm_sending_message));
        final ListView contactsView = (ListView) dialog.findViewById(R.id.confirm_sending_contacts);
        assertEquals("Anna", text(contactsView.getAdapter().getView(0, null, contactsView), R.id.contact_item_name));

        // Confirming sends the SMS; idling the looper runs the work the send posted before the
        // shadow, toast and tracker are read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        final ShadowSmsManager.TextMultipartParams sms = lastSms();
        assertEquals("+100", sms.getDestinationAddress());
        // One part, because the short text needs no splitting and sharing is off, so no location
        // is added.
        assertEquals(Arrays.asList("Home soon"), sms.getParts());
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
        assertTrue(trackerHits().contains("action=send_message, label=1"));
        assertFalse(trackerHits().contains("send_message_with_location"));
    }

    @Test
    public void sendingWithNoSavedButtonShowsTheNotReadyDialog() {
        // Only one button exists, so its id plus one names no stored button, and tapping send
        // still shows the not-ready dialog.
        final AlertDialog dialog = tapSend(open(button.getId() + 1).get());

        assertEquals("Button not ready", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void rotationKeepsOneEditor() {
        // recreate() destroys and rebuilds the activity as a rotation does; the container must
        // then hold one editor view, not a restored one plus a new one.
        final Activity activity = open().recreate().get();

        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fragmentEditableButton)).getChildCount());
    }

    private ActivityController<EditableButtonActivity> open() {
        return open(button.getId());
    }

    private static ActivityController<EditableButtonActivity> open(long buttonId) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditableButtonActivity.class)
                .putExtra(EditableButtonActivity.EXTRA_BUTTON_ID, buttonId);
        // setup() takes the activity through to resumed, as a real start does.
        return Robolectric.buildActivity(EditableButtonActivity.class, intent).setup();
    }

    private static void pick(ActivityController<EditableButtonActivity> controller, Uri phone) {
        final ShadowActivity activity = shadowOf(controller.get());
        controller.get().findViewById(R.id.contact_pick).performClick();
        // The click must start the picker for a result; receiveResult finds the request code again
        // by matching this intent.
        final Intent picker = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // Pausing before the result and resuming after it matches the device order, where the
        // result arrives between pause and resume.
        controller.pause();
        // The result data is the phone row URI in the form FakeContacts.addPhone returns.
        activity.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(phone));
        controller.resume();
    }

    private static AlertDialog tapSend(Activity activity) {
        activity.findViewById(R.id.sendButton).performClick();
        // The dialog may be shown from posted work, so the looper is idled before asking for the
        // latest dialog.
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}

/*
 * Sends a button's message as SMS to each of its receivers and reports the press to analytics. The
 * text is built once from the kept location, its address and the template, split into SMS-sized
 * parts, and the same parts go to every receiver.
 */
package com.dranomex.clicksms.data.sending;

import android.location.Location;
import android.telephony.SmsManager;

import com.dranomex.clicksms.data.ButtonMessage;
import com.dranomex.clicksms.data.Contact;
import com.dranomex.clicksms.data.ContactQuery;
import com.dranomex.clicksms.data.Receiver;
import com.dranomex.clicksms.data.location.AddressProvider;
import com.dranomex.clicksms.data.location.LocationKeeper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.inject.Inject;

import java.util.ArrayList;

class SMSSender implements Sender {

    private final SmsManager smsManager;
    private final MessageTemplate template;
    private final LocationKeeper locationKeeper;
    private final AddressProvider addressProvider;
    private final ContactQuery contactQuery;
    private final Tracker tracker;

    @Inject SMSSender(
            SmsManager smsManager,
            MessageTemplate template,
            LocationKeeper locationKeeper,
            AddressProvider addressProvider,
            ContactQuery contactQuery,
            Tracker tracker) {
        this.smsManager = smsManager;
        this.template = template;
        this.locationKeeper = locationKeeper;
        this.addressProvider = addressProvider;
        this.contactQuery = contactQuery;
        this.tracker = tracker;
    }

    public void send(ButtonMessage buttonMessage) {
        Location location = locationKeeper.getCurrentLocation();
        // Called even with a null location, in which case the address comes back as an empty
        // string.
        String addressString = addressProvider.getAddressString(location);

        String message = template.format(buttonMessage, location, addressString);
        ArrayList<String> msgs = smsManager.divideMessage(message);

        for (Receiver receiver : buttonMessage.getReceivers()) {
            Contact contact = contactQuery.getContact(receiver);
            // Receivers whose contact cannot be resolved or has no number are skipped silently; no
            // sent or delivery intents are passed, so the outcome of each send is not reported
            // back.
            if (contact != null && contact.number != null) {
                smsManager.sendMultipartTextMessage(
                        contact.number,
                        null,
                        msgs,
                        null,
                        null);
            }
        }

        // analytics
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("button")
                .setAction("send_message")
                .setLabel(String.valueOf(buttonMessage.getTemplateId()))
                .build());
        // The send event above is recorded once per press, labelled with the template id, even if
        // no receiver got a message; location-sharing presses add a second event whether or not a
        // fix was available.
        if (buttonMessage.isLocationSharing()) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("button")
                    .setAction("send_message_with_location")
                    .build());
        }
    }

}

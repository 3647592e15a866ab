/*
 * Sender that builds the same text as the SMS path from the kept location and its geocoded
 * address, but only writes it to the debug log instead of sending anything.
 */
package com.dranomex.clicksms.data.sending;

import android.location.Location;
import android.util.Log;

import com.dranomex.clicksms.data.ButtonMessage;
import com.dranomex.clicksms.data.location.AddressProvider;
import com.dranomex.clicksms.data.location.LocationKeeper;
import com.google.inject.Inject;

class DebugSender implements Sender {

    private static final String TAG = "DebugSender";

    private final MessageTemplate template;
    private final LocationKeeper locationKeeper;
    private final AddressProvider addressProvider;

    @Inject DebugSender(MessageTemplate template,
                        LocationKeeper locationKeeper,
                        AddressProvider addressProvider) {
        this.template = template;
        this.locationKeeper = locationKeeper;
        this.addressProvider = addressProvider;
    }

    public void send(ButtonMessage buttonMessage) {
        Log.d(TAG, "Sending buttonMessage " + buttonMessage.toString());
        Location loc = locationKeeper.getCurrentLocation();
        // With no location yet, the address is empty and the template falls back to the
        // no-location text.
        Log.d(TAG, template.format(buttonMessage, loc, addressProvider.getAddressString(loc)));
    }

}

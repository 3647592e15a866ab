/*
 * Formats the outgoing text from string resources, choosing the template with location details
 * only when the button shares location and a fix exists.
 */
package com.dranomex.clicksms.data.sending;

import android.content.Context;
import android.location.Location;

import com.dranomex.clicksms.R;
import com.dranomex.clicksms.data.ButtonMessage;
import com.google.inject.Inject;

import java.util.Locale;

class MessageTemplate {

    private static final int TEMPLATE_WITH_LOCATION = R.string.message_template_with_location;
    private static final int TEMPLATE_NO_LOCATION = R.string.message_template_no_location;

    private final Context context;

    @Inject MessageTemplate(Context context) {
        this.context = context;
    }

    public String format(ButtonMessage btnMsg,
                         Location loc,
                         String address) {
        // A location-sharing button with a null fix gets the plain template, so callers may pass a
        // null location and an empty address together.
        if (btnMsg.isLocationSharing() && loc != null) {
            return formatWithLocation(btnMsg, loc, address);
        } else {
            return formatNoLocation(btnMsg);
        }
    }

    private String formatNoLocation(ButtonMessage btnMsg) {
        return String.format(Locale.US,
                context.getResources().getString(TEMPLATE_NO_LOCATION),
                btnMsg.getMessage());
    }

    private String formatWithLocation(ButtonMessage btnMsg, Location loc, String address) {
        // Locale.US keeps a decimal point in latitude and longitude on any device locale;
        // arguments go in the order message, address, latitude, longitude, which the resource
        // string must match.
        return String.format(
                Locale.US,
                context.getResources().getString(TEMPLATE_WITH_LOCATION),
                btnMsg.getMessage(),
                address,
                loc.getLatitude(),
                loc.getLongitude());
    }

}

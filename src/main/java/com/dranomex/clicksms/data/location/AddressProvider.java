/*
 * Turns a location into a one-line, comma-separated address using the platform Geocoder, asking
 * for at most one match. A null location, no match, or a lookup that throws IOException all give
 * an empty string; the exception is only logged.
 */
package com.dranomex.clicksms.data.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.List;

public class AddressProvider {

    private static final String TAG = "AddressProvider";
    private final Geocoder geocoder;

    @Inject
    AddressProvider(Context context) {
        geocoder = new Geocoder(context);
    }

    public String getAddressString(Location loc) {
        String addressString = "";
        if (loc != null) {
            try {
                List<Address> addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                if (addresses != null && addresses.size() > 0) {
                    addressString = getAddressString(addresses.get(0));
                }

            } catch (IOException e) {
                Log.e(TAG, "Geocoder failed");
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
        return addressString;
    }

    public String getAddressString(Address address) {
        // Null parts are dropped by the joiner, so a missing locality gives two parts rather than
        // an empty segment between commas.
        Joiner joiner = Joiner.on(", ").skipNulls();
        return joiner.join(
                address.getAddressLine(0),
                address.getLocality(),
                removeZipCode(address.getAddressLine(1)));
    }

    private String removeZipCode(String secondAddressLine) {
        if (secondAddressLine == null) {
            return null;
        }
        String head = null;
        // Splits at the first space into at most two pieces and the loop keeps the last, so "12345
        // Springfield Town" becomes "Springfield Town", while a line without a space comes back
        // unchanged.
        Iterable<String> split = Splitter.on(' ').limit(2).split(secondAddressLine);
        for (String s : split) {
            head = s;
        }
        return head;
    }

}

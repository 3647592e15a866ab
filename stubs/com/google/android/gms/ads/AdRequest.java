// Stand-in for Google Play services' ad request, which no reachable registry serves: it carries
// nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    /**
     * This builder offers only build(), unlike the library's, which also takes keywords, test
     * devices and similar settings before building.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for Google Play services' banner view, which no reachable registry serves: it shows a
// plain placeholder where the ad would be, and fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * This stub extends TextView, while the library's AdView is a ViewGroup that reads the ad size and
 * ad unit id from its layout attributes; here the attributes go to TextView only.
 */
public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The request is ignored.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}

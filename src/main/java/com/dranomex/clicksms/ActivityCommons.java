/*
 * Shared static helpers that give several screens the same options menu, ad loading and upgrade
 * link. inflateCommonMenu builds the menu from R.menu.main and paints four items with gray font
 * icons through setIcon. commonMenuItemSelected maps taps on those same four item ids to a view
 * intent for a fixed web page or, for the info item, to UsecaseActivity. An activity can forward
 * its menu callbacks here and handle the item itself when false comes back. No state is kept
 * between calls.
 */
package com.dranomex.clicksms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

public abstract class ActivityCommons {

    /**
     * A color resource id, not a color value; setIcon hands it to colorRes, which resolves it
     * against the activity.
     */
    private static final int ICON_COLOR = R.color.gray;
    
    private static final String FACEBOOK_URI = "https://facebook.com/ExampleApp";
    private static final String TWITTER_URI = "https://twitter.com/exampleapp";
    private static final String INSTAGRAM_URI = "http://instagram.com/exampleapp";
    private static final String WEB_PAGE_URI = "http://www.app.example";
    private static final String PREMIUM_APP_PLAYSTORE_URI = "https://play.google.com/store/apps/details?id=com.dranomex.clicksmspro";
    
    /**
     * Always returns true so the menu is shown; setIcon quietly skips any of the four ids the
     * inflated menu does not contain.
     */
    public static boolean inflateCommonMenu(Activity activity, Menu menu) {
        final MenuInflater inflater = activity.getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        
        setIcon(activity, menu, R.id.action_fb, Iconify.IconValue.fa_facebook);
        setIcon(activity, menu, R.id.action_twitter, Iconify.IconValue.fa_twitter);
        setIcon(activity, menu, R.id.action_instagram, Iconify.IconValue.fa_instagram);
        setIcon(activity, menu, R.id.action_about, Iconify.IconValue.fa_info);
        
        return true;
    }
    
    /**
     * Returns false for any id other than the four common items, so the caller can pass the item
     * on to its own handling.
     */
    public static boolean commonMenuItemSelected(Activity activity, MenuItem item) {
        boolean isSelected = true;
        
        switch (item.getItemId()) {
            case R.id.action_fb:
                activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(FACEBOOK_URI)));
                break;
            case R.id.action_twitter:
                activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(TWITTER_URI)));
                break;
            case R.id.action_instagram:
                activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(INSTAGRAM_URI)));
                break;
            case R.id.action_about:
                activity.startActivity(new Intent(activity, UsecaseActivity.class));
                break;
            default:
                isSelected = false;
                break;
        }
        
        return isSelected;
    }
    
    public static void loadAddInto(AdView mAdView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    

    public static void openProAppOnPlayStore(Activity activity) {
        // Opens the store listing of the paid app through a plain view intent, so whichever app
        // handles the address takes over.
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(PREMIUM_APP_PLAYSTORE_URI)));
    }
    
    /**
     * Sizes the icon for the action bar; an item id missing from the menu is ignored rather than
     * causing a failure.
     */
    private static void setIcon(Activity activity, Menu menu, int itemId, Iconify.IconValue icon) {
        final Drawable d = new IconDrawable(activity, icon).colorRes(ICON_COLOR).actionBarSize();
        final MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setIcon(d);
        }
    }

}

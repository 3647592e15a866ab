/*
 * Loads the asset templates while a boolean preference is still unset. On the worker thread it
 * adds the templates and stores the flag. It then moves to the main thread to create button 1 from
 * saved preferences and post a TemplatesChangedEvent. Once the flag is set, later intents only
 * log.
 */
package com.dranomex.clicksms.templates;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dranomex.clicksms.data.ButtonManager;
import com.dranomex.clicksms.data.ButtonMessage;
import com.dranomex.clicksms.data.db.TemplateHelper;
import com.dranomex.clicksms.data.events.TemplatesChangedEvent;
import com.google.inject.Inject;
import com.squareup.otto.Bus;

import roboguice.service.RoboIntentService;

/**
 * Checks templates and add updates
 */
public class TemplateCheckerService extends RoboIntentService {
    private static final String TAG = "TemplateCheckerService";

    @Inject
    private SharedPreferences prefs;

    @Inject
    private AssetTemplateUpdater assetTemplateUpdater;

    @Inject
    private TemplateHelper templateHelper;

    @Inject
    private ButtonManager buttonManager;

    @Inject
    private Bus bus;

    public TemplateCheckerService() {
        super("TemplateChecker");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "Checking template update...");

        // The flag is written only after addTemplates returns, so an exception there leaves it
        // false and the next intent tries again.
        boolean assetLoaded = prefs.getBoolean("assetTemplatesLoaded", false);
        if (!assetLoaded) {
            Log.i(TAG, "Updating asset templates...");
            assetTemplateUpdater.addTemplates(templateHelper);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("assetTemplatesLoaded", true);
            // commit writes synchronously, so the flag is stored before the main-thread work is
            // queued.
            editor.commit();
            Log.i(TAG, "Asset templates updated");

            // onHandleIntent runs on a background thread, so button creation and the event post
            // are handed to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {

                        ButtonMessage message = buttonManager.createButton(1L);

                        // When the preferences are missing, the defaults are location sharing on
                        // and an empty message.
                        message.setLocationSharing(prefs.getBoolean("locationSwitchON", true));
                        message.setMessage(prefs.getString("pref_key_app_my_text", ""));

                    } catch (Exception ex) {
                        Log.e(TAG, "Failed to add original button", ex);
                    }

                    // Sits outside the try, so the event is posted whether or not the button was
                    // created.
                    bus.post(new TemplatesChangedEvent());
                }
            });
        } else {
            Log.i(TAG, "Nothing to update");
        }
    }
}

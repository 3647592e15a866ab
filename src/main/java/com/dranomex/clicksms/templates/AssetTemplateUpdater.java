/*
 * Seeds the template database with three built-in templates, taking their titles from a string
 * array resource and their images from PNG assets. Images are attached only when the helper
 * reports a template as newly added. A missing or unreadable asset gives a null image instead of
 * an error.
 */
package com.dranomex.clicksms.templates;

import android.content.Context;

import com.dranomex.clicksms.R;
import com.dranomex.clicksms.data.db.TemplateHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Adds templates from Asset resource
 */
@Singleton
public class AssetTemplateUpdater implements TemplateUpdater {

    private static final String TAG = "AssetTemplateUpdate";

    private final Context context;
    /**
     * Titles are indexed by id minus one, so the array needs at least three entries for ids 1 to
     * 3.
     */
    private final String[] names;

    @Inject
    public AssetTemplateUpdater(Context context) {
        this.context = context;
        this.names = context.getResources().getStringArray(R.array.original_button_names);
    }

    @Override
    public void addTemplates(TemplateHelper helper) {
        addTemplate(helper, 1);
        addTemplate(helper, 2);
        addTemplate(helper, 3);
    }

    private void addTemplate(TemplateHelper helper, long id) {
        // The images are set only when this returns true, so a template that was not added is left
        // unchanged.
        boolean added = helper.addTemplate(id, names[(int) (id - 1)], "SMS with location");
        if (added) {
            helper.setImage(id, 1, 1, openImage(id, "default"));
            helper.setImage(id, 2, 2, openImage(id, "active"));
        }
    }


    private byte[] openImage(long id, String state) {
        byte[] result = null;
        InputStream stream = null;
        try {
            // For id 2 and state "active", this opens button_images/2_full_active.png.
            stream = context.getAssets().open("button_images/" + id + "_full_" + state + ".png");
            result = IOUtils.toByteArray(stream);
        } catch (IOException ex) {
            //Ignore this, just return null
        } finally {
            IOUtils.closeQuietly(stream);
        }
        return result;
    }
}

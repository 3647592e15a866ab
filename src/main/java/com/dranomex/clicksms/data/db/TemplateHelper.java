/*
 * Writes button templates and their state images straight into a given open database, and switches
 * templates on. New templates start disabled, so callers add a template and its images and then
 * call enableTemplate. Both add methods return false and log a warning instead of throwing when an
 * insert fails.
 */
package com.dranomex.clicksms.data.db;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class TemplateHelper {
    private static final String TAG = "TemplateHelper";
    public final SQLiteDatabase db;

    public TemplateHelper(SQLiteDatabase db) {
        this.db = db;
    }

    public boolean addTemplate(long templateId, String name, String description) {
        ContentValues values = new ContentValues();
        values.put(ButtonTemplate._ID, templateId);
        values.put(ButtonTemplate.NAME, name);
        values.put(ButtonTemplate.DESCRIPTION, description);
        // The template stays disabled until enableTemplate succeeds.
        values.put(ButtonTemplate.IS_ENABLED, false);

        boolean inserted = true;
        try {
            // insertOrThrow throws on constraint errors such as a duplicate id; the -1 check also
            // covers a failure reported without an exception.
            if(db.insertOrThrow(ButtonTemplate.TABLE_NAME, null, values) == -1) {
                inserted = false;
            }
        } catch (SQLException e) {
            Log.w(TAG, e);
            Log.w(TAG, "Failed to add template " + values.toString());
            inserted = false;
        }

        return inserted;
    }

    public boolean setImage(long templateId, int version, int state, byte[] pngContent) {
        ContentValues values = new ContentValues();
        values.put(TemplateImage.TEMPLATE_ID, templateId);
        values.put(TemplateImage.VERSION, version);
        values.put(TemplateImage.STATE, state);
        values.put(TemplateImage.IMAGE_PNG, pngContent);

        boolean inserted = true;
        try {
            // Same handling as addTemplate: either a thrown SQLException or a -1 result yields
            // false.
            if (db.insertOrThrow(TemplateImage.TABLE_NAME, null, values) == -1) {
                inserted = false;
            }
        } catch (SQLException e) {
            Log.w(TAG, e);
            Log.w(TAG, "Failed to insert template image for template " + values.getAsLong(TemplateImage.TEMPLATE_ID));
            inserted = false;
        }

        return inserted;
    }

    public boolean enableTemplate(long templateId) {
        ContentValues values = new ContentValues();
        values.put(ButtonTemplate.IS_ENABLED, true);
        // Returns false when no template has that id.
        int affected = db.update(ButtonTemplate.TABLE_NAME, values, "_id = ?", new String[] { String.valueOf(templateId) });
        return affected > 0;
    }
}

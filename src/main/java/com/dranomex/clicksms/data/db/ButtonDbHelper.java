/*
 * Creates, migrates and accesses the SQLite store for buttons, receivers, templates and template
 * images. The schema version is the number of entries in UPGRADES, and onCreate and onUpgrade both
 * run each pending script in order. Methods that return a Cursor leave it open for the caller to
 * close; getTemplateImage closes its own. Every method reaches the database through getDb, which
 * returns the writable database.
 */
package com.dranomex.clicksms.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.dranomex.clicksms.AppSetup;
import com.google.inject.Inject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import org.apache.commons.io.IOUtils;

public class ButtonDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "Button.db";
    public static final String TAG = "ButtonDbHelper";

    /**
     * The index of each script is the version it upgrades from, and the list length is the current
     * version, so new scripts must be appended at the end.
     */
    private static final String[] UPGRADES = new String[] {
        "0_create_initial_tables.sql"        
    };

    private final Context context;
    private final AppSetup setup;

    @Inject
    public ButtonDbHelper(Context context, AppSetup setup) {
        // The version equals the migration count, which is 1 with the single script listed.
        super(context, DATABASE_NAME, null, UPGRADES.length);
        this.context = context;
        this.setup = setup;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh database counts as version 0, so every script runs.
        onUpgrade(db, 0, UPGRADES.length);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For example, upgrading from 1 to 3 runs UPGRADES[1] and then UPGRADES[2].
        for (int i = oldVersion; i < newVersion; i++) {
            runMigration(db, UPGRADES[i]);
        }
    }

    public long createButton(long templateId) {
        SQLiteDatabase db = getDb();
        ContentValues values = new ContentValues();
        values.put(Button.TEMPLATE_ID, templateId);
        // Only the template id is set, so other columns take their schema defaults. insert returns
        // the new row id, or -1 on failure.
        return db.insert(TABLE_BUTTON, null, values);
    }

    public Cursor getAvailableTemplates() {        
        String query;
        // With reuse allowed, every template is listed. Otherwise the left join keeps only
        // templates that no button row references, so a template drops out once a button uses it.
        if (setup.allowTemplateReuse) {
            query = "SELECT t.* " +
                    "FROM " + ButtonTemplate.TABLE_NAME + " AS t";
        } else {
            query = "SELECT t.*, b." + Button.TEMPLATE_ID + " " +
                    "FROM " + ButtonTemplate.TABLE_NAME + " AS t " +
                    "LEFT JOIN " + TABLE_BUTTON + " AS b ON t._id = b.template_id " +
                    "WHERE b." + Button.TEMPLATE_ID + " IS NULL";
        }
        SQLiteDatabase db = getDb();
        return db.rawQuery(query, new String[] { });
    }

    public byte[] getTemplateImage(long templateId, int version, int state) {
        SQLiteDatabase db = getDb();
        // Matches on template, version and state, and reads only the first matching row's PNG
        // blob.
        Cursor cursor = db.query(TemplateImage.TABLE_NAME, new String[] { TemplateImage.IMAGE_PNG }, "template_id = ? AND version = ? AND state = ?", new String[] {
                String.valueOf(templateId),
                String.valueOf(version),
                String.valueOf(state)
        }, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getBlob(cursor.getColumnIndex(TemplateImage.IMAGE_PNG));
            } else {
                // A null result lets the caller fall back to a default image.
                return null;
            }
        } finally {
            cursor.close();
        }
    }

    public Cursor getButton(long id) {
        SQLiteDatabase db = getDb();
        return db.query(TABLE_BUTTON, null, "_id = ?", new String[] {
                String.valueOf(id)
        }, null, null, null);
    }

    public Cursor getAllButtons() {
        SQLiteDatabase db = getDb();
        // Oldest buttons come first.
        return db.query(TABLE_BUTTON, null, null, null, null, null, Button.CREATED_AT + " ASC");
    }

    public void saveButton(ContentValues values) {
        SQLiteDatabase db = getDb();

        // A row without _ID is inserted; a row with _ID updates the row that has that id.
        boolean isInsert = !values.containsKey(Button._ID);
        // The edit time is stamped in milliseconds, directly on the caller's ContentValues object.
        values.put(Button.EDITED_AT, new Date().getTime());
        values.remove(Button.CREATED_AT); // don't allow update/insert of this field from client
        if (isInsert) {
            db.insert(TABLE_BUTTON, null, values);
        } else {
            db.update(TABLE_BUTTON, values, "_id = ?", new String[] {
                    String.valueOf(values.get(Button._ID))
            });
        }
    }

    public boolean deleteButton(long id) {
        SQLiteDatabase db = getDb();

        // Returns true only if at least one row matched the id.
        return db.delete(TABLE_BUTTON, "_id = ?", new String[] {
                String.valueOf(id)
        }) > 0;
    }

    public Cursor getReceivers(long buttonId) {
        SQLiteDatabase db = getDb();
        return db.query(TABLE_RECEIVER, null, Receiver.BUTTON_ID + " = ?", new String[] {
                String.valueOf(buttonId)
        }, null, null, null);
    }

    /**
     * Replaces a button's whole receiver list with the given rows.
     */
    public void setReceivers(long buttonId, ContentValues[] receivers) {
        for (ContentValues values : receivers) {
            // Each row is tied to this button, and the caller's objects are edited in place.
            values.remove(Receiver._ID);
            values.put(Receiver.BUTTON_ID, buttonId);
        }

        SQLiteDatabase db = getDb();
        // The delete and the inserts run as one transaction, so a failure partway leaves the old
        // list in place.
        db.beginTransaction();
        try {
            db.delete(TABLE_RECEIVER, Receiver.BUTTON_ID + " = ?", new String[] {
                    String.valueOf(buttonId)
            });

            for (ContentValues values : receivers) {
                db.insert(TABLE_RECEIVER, null, values);
            }

            // Without this mark, endTransaction rolls back all the changes.
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
    }

    private void runMigration(SQLiteDatabase db, String file) {
        BufferedReader reader = null;
        try {
            InputStream input = context.getAssets().open("db/migrations/" + file);
            reader = new BufferedReader(new InputStreamReader(input));
            StringBuilder builder = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks, so lines are joined with no separator. Statements
                // are split only at the "-- BREAK --" marker.
                builder.append(line);
            }

            String migrationSql = builder.toString();
            for (String command : migrationSql.split("-- BREAK --")) {
                db.execSQL(command);
            }

        } catch (IOException e) {
            // The error is wrapped as unchecked so it propagates out of the open or upgrade call.
            throw new RuntimeException("Failed to run migration", e);
        } finally {
            IOUtils.closeQuietly(reader);
        }
    }

    public SQLiteDatabase getDb() {
        return getWritableDatabase();
    }

    /**
     * Column names of the buttons table; _ID comes from BaseColumns.
     */
    public static abstract class Button implements BaseColumns {
        public static final String MESSAGE = "message";
        public static final String SHARE_LOCATION = "share_location";
        public static final String TEMPLATE_ID = "template_id";
        public static final String CREATED_AT = "created_at";
        public static final String LAST_USED_AT = "last_used_at";
        public static final String EDITED_AT = "edited_at";
    }

    private static final String TABLE_BUTTON = "buttons";

    /**
     * Column names of the receivers table; _ID comes from BaseColumns.
     */
    public static abstract class Receiver implements BaseColumns {
        public static final String BUTTON_ID = "button_id";
        public static final String CONTACT_PHONE_URI = "contact_phone_uri";
        public static final String ADDED_AT = "added_at";
    }

    private static final String TABLE_RECEIVER = "receivers";
}

/*
 * Holds the id, name and description read from one template row of a cursor, and hands button
 * creation off to the ButtonManager it was built with, passing its own id.
 */
package com.dranomex.clicksms.data;

import android.database.Cursor;

import static com.dranomex.clicksms.data.db.ButtonTemplate.DESCRIPTION;
import static com.dranomex.clicksms.data.db.ButtonTemplate.NAME;
import static com.dranomex.clicksms.data.db.ButtonTemplate._ID;

/**
 * In-memory copy of one button_templates row, from which new buttons are made.
 */
public class ButtonTemplate {
    /**
     * Shared with the caller; createButton goes through it, so this class only reads the row and
     * never writes one.
     */
    private final ButtonManager buttonManager;

    private long id;
    private String name;
    private String description;

    /* package */ ButtonTemplate(ButtonManager buttonManager, Cursor cursor) {
        this.buttonManager = buttonManager;

        // Reads whatever row the cursor is on, so the caller must move it onto a row first;
        // getColumnIndex gives -1 when a column is not in the cursor.
        this.id = cursor.getLong(cursor.getColumnIndex(_ID));
        this.name = cursor.getString(cursor.getColumnIndex(NAME));
        this.description = cursor.getString(cursor.getColumnIndex(DESCRIPTION));
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Create a button from this template.
     */
    public ButtonMessage createButton() {
        // The new button is tied to this template by id alone.
        return buttonManager.createButton(id);
    }
}

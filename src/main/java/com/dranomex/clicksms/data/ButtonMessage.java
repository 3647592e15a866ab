package com.dranomex.clicksms.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dranomex.clicksms.data.db.ButtonDbHelper.Button;
import com.dranomex.clicksms.data.events.ButtonModifiedEvent;
import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory copy of one buttons row. Setters write through to the database at once and then post
 * ButtonModifiedEvent.
 */
public class ButtonMessage {
    private final ButtonManager buttonManager;
    private ContentValues contentValues;

    private long id;
    private String message;
    private boolean locationSharing;
    private long templateId;

    /* package */ ButtonMessage(ButtonManager buttonManager, Cursor cursor) {
        this.buttonManager = buttonManager;

        this.id = cursor.getLong(cursor.getColumnIndex(Button._ID));
        this.message = cursor.getString(cursor.getColumnIndex(Button.MESSAGE));
        // Stored as an integer; any non-zero value counts as sharing.
        this.locationSharing = cursor.getInt(cursor.getColumnIndex(Button.SHARE_LOCATION)) != 0;
        this.templateId = cursor.getLong(cursor.getColumnIndex(Button.TEMPLATE_ID));
    }

    @Override
    public String toString() {
        // getReceivers queries the database, so turning a button into a string runs a query.
        return MoreObjects.toStringHelper(this)
            .add("id", id)
            .add("locationSharing", locationSharing)
            .add("message", message)
            .add("receivers", getReceivers())
            .toString();
    }

    /**
     * Get the ID of this button. Can be used to resolve the button from the manager.
     */
    public long getId() {
        return id;
    }

    /**
     * Get the message for the button.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Determine if the button is set to share the device's location
     */
    public boolean isLocationSharing() {
        return locationSharing;
    }

    /**
     * Get the id of the template used to create the button
     */
    public long getTemplateId() {
        return templateId;
    }

    /**
     * Set the message of the button
     */
    public void setMessage(String message) {
        this.message = message;
        // Save before notifying, so listeners that read the button again see the new value.
        buttonManager.dbHelper.saveButton(toContentValues());
        notifyModifications();
    }

    /**
     * Set whether this button will share the device's location
     */
    public void setLocationSharing(boolean locationSharing) {
        this.locationSharing = locationSharing;
        buttonManager.dbHelper.saveButton(toContentValues());
        notifyModifications();
    }

    /**
     * Add a receiver of the message sent by the button.
     */
    public void addReceiver(Uri contactPhoneUri) {
        Receiver receiver = new Receiver(buttonManager, contactPhoneUri);
        buttonManager.dbHelper.setReceivers(id, new ContentValues[] { receiver.toContentValues() });
        notifyModifications();
    }

    /**
     * Get the receivers of the button's messages.
     */
    public List<Receiver> getReceivers() {
        Cursor cursor = buttonManager.dbHelper.getReceivers(id);
        try {
            List<Receiver> result = new ArrayList<Receiver>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new Receiver(buttonManager, cursor));
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    /**
     * Determine if this button has enough data to be sent.
     */
    public boolean isSendable() {
        // A null or empty message, or no receivers, makes the button unsendable. Receivers are
        // counted with a fresh query on each call.
        return !Strings.isNullOrEmpty(message) && getReceivers().size() > 0;
    }

    /**
     * Get the state image for this button
     */
    public Bitmap getImage(int state) {
        // Images are always looked up at version 1.
        return buttonManager.getTemplateImage(templateId, 1, state);
    }

    private void notifyModifications() {
        buttonManager.bus.post(new ButtonModifiedEvent(this));
    }

    /**
     * The values object is built once and reused. Id and template id are set only on the first
     * call, while message and location flag are refreshed each time. Because _ID is present,
     * saveButton takes the update path.
     */
    private ContentValues toContentValues() {
        if (contentValues == null) {
            contentValues = new ContentValues();
            contentValues.put(Button._ID, id);
            contentValues.put(Button.TEMPLATE_ID, templateId);
        }
        contentValues.put(Button.MESSAGE, message);
        contentValues.put(Button.SHARE_LOCATION, locationSharing);
        return contentValues;
    }
}

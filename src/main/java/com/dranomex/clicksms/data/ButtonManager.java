package com.dranomex.clicksms.data;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dranomex.clicksms.R;
import com.dranomex.clicksms.data.db.ButtonDbHelper;
import com.dranomex.clicksms.data.events.ButtonCreatedEvent;
import com.dranomex.clicksms.data.events.ButtonDeletedEvent;
import com.dranomex.clicksms.data.events.TemplatesChangedEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.inject.Inject;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

/**
 * Central access to button data. Reads come from the helper's cursors, and each successful change
 * is posted on the bus and reported to the tracker.
 */
public class ButtonManager {

    final ButtonDbHelper dbHelper;
    final Bus bus;
    final Context context;
    final Tracker tracker;

    @Inject
    public ButtonManager(ButtonDbHelper dbHelper, Bus bus, Context context, Tracker tracker) {
        this.dbHelper = dbHelper;
        this.bus = bus;
        this.context = context;
        this.tracker = tracker;
    }

    /**
     * Get the event bus used by the manager to send events about the state of buttons registered in 
     * the manager.
     */
    public Bus getEventBus() {
        return bus;
    }

    /**
     * Create a button using the given template.
     */
    public ButtonMessage createButton(long templateId) {
        long id = dbHelper.createButton(templateId);
        ButtonMessage buttonMessage = getButton(id);

        // The created event carries the freshly read row. Templates change too because, with reuse
        // off, a template used by a button leaves the available list.
        bus.post(new ButtonCreatedEvent(buttonMessage));
        bus.post(new TemplatesChangedEvent());

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("button")
                .setAction("button_created")
                .setLabel(String.valueOf(templateId))
                .build());

        return buttonMessage;
    }

    /**
     * Get a button.
     */
    public ButtonMessage getButton(long id) {
        // The cursor is closed on every path, so ButtonMessage copies its values in the
        // constructor. An unknown id yields null.
        Cursor cursor = dbHelper.getButton(id);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }

            return new ButtonMessage(this, cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Get all buttons. Note that this requires enumerating and loading all buttons on one thread - 
     * if there are a large number of buttons
     * this method could be exceedingly slow and have a detrimental effect on UI performance. Don't
     * call it on the UI thread!
     */
    public List<ButtonMessage> getAllButtons() {
        Cursor cursor = dbHelper.getAllButtons();
        try {
            // moveToNext starts before the first row, so no row is skipped. The list is presized
            // from the row count.
            List<ButtonMessage> result = new ArrayList<ButtonMessage>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new ButtonMessage(this, cursor));
            }
            return result;

        } finally {
            cursor.close();
        }
    }

    /**
     * Delete a button.
     */
    public boolean deleteButton(long id) {
        boolean deleted = dbHelper.deleteButton(id);
        // Events and the tracker hit fire only when a row was removed. Deleting an unknown id
        // posts nothing and returns false.
        if (deleted) {
            bus.post(new ButtonDeletedEvent(id));
            bus.post(new TemplatesChangedEvent());

            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("button")
                    .setAction("button_deleted")
                    .build());
        }
        return deleted;
    }

    /**
     * Enumerate the receivers for a button.
     */
    public List<Receiver> getReceiversForButton(long buttonId) {
        Cursor cursor = dbHelper.getReceivers(buttonId);
        List<Receiver> receivers = new ArrayList<Receiver>();
        try {
            while (cursor.moveToNext()) {
                receivers.add(new Receiver(this, cursor));
            }
            return receivers;
        } finally {
            cursor.close();
        }
    }

    /**
     * Get the list of available button templates.
     */
    public List<ButtonTemplate> getAvailableTemplates() {
        Cursor cursor = dbHelper.getAvailableTemplates();
        try {
            List<ButtonTemplate> result = new ArrayList<ButtonTemplate>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new ButtonTemplate(this, cursor));
            }
            return result;

        } finally {
            cursor.close();
        }
    }

    /**
     * Get the state image for a button.
     */
    public Bitmap getTemplateImage(long templateId, int version, int state) {
        byte[] data = dbHelper.getTemplateImage(templateId, version, state);
        // When no image is stored for this template, version and state, the bundled normal-state
        // drawable is decoded instead.
        return data != null
                ? BitmapFactory.decodeByteArray(data, 0, data.length)
                : BitmapFactory.decodeResource(context.getResources(), R.drawable.my_button_normal);
    }
}

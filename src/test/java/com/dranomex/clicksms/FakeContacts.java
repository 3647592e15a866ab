/*
 * A ContentProvider registered under the contacts authority that serves only single phone rows.
 * addPhone stores a name and a number by id and returns the data URI for it, and query answers a
 * data/<id> URI with one row built for the requested projection. Any other URI, or an id never
 * added, gives an empty cursor with the requested columns, and every write does nothing.
 */
package com.dranomex.clicksms;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's contacts provider as far as the app reads it: phone data rows, found by their URI.
 */
public class FakeContacts extends ContentProvider {

    /**
     * Keyed by the row id; each value is {name, number}, and a repeated id replaces the earlier
     * entry.
     */
    private final Map<Long, String[]> phones = new HashMap<Long, String[]>();

    public static FakeContacts register() {
        // Creates the provider and registers it for the authority, so content URIs under that
        // authority reach this instance.
        return Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
    }

    /**
     * Adds a phone row and returns its URI, as the contact picker hands it back.
     */
    public Uri addPhone(long id, String name, String number) {
        phones.put(id, new String[] { name, number });
        return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The projection gives the cursor's columns, so it must not be null.
        final MatrixCursor cursor = new MatrixCursor(projection);
        // Matches paths of exactly two segments starting with data, e.g. data/7 gives id 7; any
        // other path finds no row.
        final String[] phone = uri.getPathSegments().size() == 2 && uri.getPathSegments().get(0).equals("data")
                ? phones.get(ContentUris.parseId(uri)) : null;
        if (phone != null) {
            final MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : projection) {
                // DISPLAY_NAME and NUMBER get the stored values; any other column, such as an id
                // or a contact id, gets the id from the URI, so a contact id equals the data id.
                row.add(column.equals(Phone.DISPLAY_NAME) ? phone[0]
                        : column.equals(Phone.NUMBER) ? phone[1] : ContentUris.parseId(uri));
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}

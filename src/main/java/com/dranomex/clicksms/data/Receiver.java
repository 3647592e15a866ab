/*
 * Models one receiver of a button's message, held as a contact phone row URI. A receiver is either
 * read from a receivers cursor row or built from a URI before it is stored. toContentValues gives
 * the row form that ButtonDbHelper.setReceivers writes.
 */
package com.dranomex.clicksms.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dranomex.clicksms.data.db.ButtonDbHelper;
import com.google.common.base.MoreObjects;

public class Receiver {
	private final ButtonManager buttonManager;
	private ContentValues contentValues;

	private long id;
	private Uri contactPhoneUri;

	/* package */Receiver(ButtonManager buttonManager, Cursor cursor) {
		this.buttonManager = buttonManager;

		this.id = cursor.getLong(cursor.getColumnIndex(ButtonDbHelper.Receiver._ID));
		String uriString = cursor.getString(cursor.getColumnIndex(ButtonDbHelper.Receiver.CONTACT_PHONE_URI));
		// The column holds the URI's string form, as written by toContentValues.
		this.contactPhoneUri = Uri.parse(uriString);
	}

	/* package */Receiver(ButtonManager buttonManager, Uri contactPhoneUri) {
		// The id stays 0 here; setReceivers removes the _ID key before inserting, so the database
		// assigns the real id.
		this.buttonManager = buttonManager;
		this.contactPhoneUri = contactPhoneUri;
	}

	/* package */ContentValues toContentValues() {
		// Built once and cached, and the same object is handed out each time; setReceivers edits
		// it in place, removing _ID and adding the button id.
		if (contentValues == null) {
			contentValues = new ContentValues();
			contentValues.put(ButtonDbHelper.Receiver._ID, id);
			contentValues.put(ButtonDbHelper.Receiver.CONTACT_PHONE_URI, contactPhoneUri.toString());
		}
		return contentValues;
	}

	/**
	 * Get the URI for the contact-phone row, eg
	 * "content://com.android.contacts/data/33".
	 */
	public Uri getContactPhoneUri() {
		return contactPhoneUri;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("id", id).add("contactPhoneUri", contactPhoneUri).toString();
	}
}

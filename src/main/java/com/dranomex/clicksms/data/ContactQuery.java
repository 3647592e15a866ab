package com.dranomex.clicksms.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.google.inject.Inject;

import java.io.InputStream;

public class ContactQuery {

	/**
	 * createContactFrom looks up each column by name, so the order is free, but all three must
	 * stay.
	 */
	private static final String[] PROJECTION = { Phone.CONTACT_ID, Phone.NUMBER, Phone.DISPLAY_NAME };

	private final ContentResolver resolver;

	/**
	 * Inject a {@code ContactQuery} with the provided Content Resolver.
	 * 
	 * @param resolver
	 *            injected {@code ContentResolver}
	 */
	@Inject
	public ContactQuery(ContentResolver resolver) {
		this.resolver = resolver;
	}

	/**
	 * Retrieve a Contact from the given receiver. If the Receiver is not
	 * related to a Contact, {@code null} is returned.
	 * 
	 * @param receiver
	 *            {@code Receiver} which is used to find a Contact
	 * @return {@code Contact} related to the given {@code Receiver}, or null.
	 */
	public Contact getContact(Receiver receiver) {
		// Without a receiver or a stored URI there is no lookup at all.
		if (receiver == null || receiver.getContactPhoneUri() == null) {
			return null;
		}

		Contact c = null;
		Cursor cursor = null;

		try {
			Uri uri = receiver.getContactPhoneUri();
			cursor = resolver.query(uri, PROJECTION, null, null, null);

			// ContentResolver.query may return null. A null cursor and an empty result both give a
			// null contact.
			if (cursor != null && cursor.moveToFirst()) {
				c = createContactFrom(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return c;
	}

	/**
	 * Utility method to resolve a Contact from a Cursor that has had
	 * movedToFirst().
	 * 
	 * @param cursor
	 *            valid, queried cursor.
	 * @return {@code Contact} from the first element in the cursor.
	 */
	private Contact createContactFrom(Cursor cursor) {
		int id = cursor.getInt(cursor.getColumnIndex(Phone.CONTACT_ID));
		String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
		String num = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));

		return new Contact(id, name, num);
	}

	/**
	 * Find a contact photo for a given contact, if available.
	 * 
	 * @param contact
	 *            Contact to find a photo for
	 * @return photo input stream, or null if the contact is null or no photo
	 *         could be opened.
	 */
	public InputStream getContactPhoto(Contact contact) {
		if (contact == null) {
			return null;
		}

		try {
			// Photos are keyed by contact id, not by the phone data row the receiver points to, so
			// the contact URI is built from the id.
			Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contact.contactId);
			return Contacts.openContactPhotoInputStream(resolver, uri);

		} catch (NullPointerException e) {
			// Photo lookup unavailable; treat as no photo.
			return null;
		}

	}
}

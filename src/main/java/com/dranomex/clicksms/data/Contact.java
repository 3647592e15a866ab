package com.dranomex.clicksms.data;

/**
 * POJO which represents a Contact found in the Contacts using
 * {@link ContactQuery}.
 * 
 */
public class Contact {
	/**
	 * Public mutable fields copied from one phone row. Nothing here checks for a null name or
	 * number.
	 */
	public int contactId;
	public String displayName;
	public String number;

	/**
	 * Create a {@code Contact}.
	 * 
	 * @param contactId
	 *            contact id
	 * @param displayName
	 *            contact display name
	 * @param number
	 *            contact phone number
	 */
	Contact(int contactId, String displayName, String number) {
		this.contactId = contactId;
		this.displayName = displayName;
		this.number = number;
	}
}

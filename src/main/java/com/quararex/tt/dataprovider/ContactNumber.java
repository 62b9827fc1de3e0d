package com.quararex.tt.dataprovider;

import java.io.Serializable;

/**
 * One phone number of a contact, as read from ContactsContract.
 */
public class ContactNumber implements Serializable {
	public String number;
	public int type;
	public String label;

	public ContactNumber() {
	}

	public ContactNumber(String number, int type, String label) {
		this.number = number;
		this.type = type;
		this.label = label;
	}
}

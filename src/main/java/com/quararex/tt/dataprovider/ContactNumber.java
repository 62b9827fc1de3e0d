package com.quararex.tt.dataprovider;

/**
 * One phone number of a contact, as read from ContactsContract: a NamedEntry whose label is the
 * number and whose code is the phone type, as DataCenter's phone lists hold them.
 */
public class ContactNumber extends NamedEntry {
	public String number;
	public int type;

	public ContactNumber() {
	}

	public ContactNumber(String number, int type) {
		this.number = number;
		this.type = type;
		this.label = number;
		this.code = (short) type;
	}
}

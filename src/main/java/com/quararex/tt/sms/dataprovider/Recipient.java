package com.quararex.tt.sms.dataprovider;

import android.text.TextUtils;

/**
 * One party of an SMS/MMS conversation: its address (phone number) and, when known, the
 * contact's name.
 */
public class Recipient {
	String number;
	String name;

	public Recipient(String number, String name) {
		this.number = number;
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	/**
	 * The contact name, or the number when the address is not a known contact.
	 */
	@Override
	public String toString() {
		return TextUtils.isEmpty(name) ? number : name;
	}
}

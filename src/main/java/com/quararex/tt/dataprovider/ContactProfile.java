/*
 * Profile fields for one contact; the constructor turns a null displayName, email or address into
 * an empty string, while note stays null.
 */
package com.quararex.tt.dataprovider;

public class ContactProfile {
	public String displayName;
	public byte status;
	public int version;
	public String email;
	public String address;
	public String note;
	public int kind;

	public ContactProfile() {
		normalizeStrings();
	}

	public void normalizeStrings() {
		if (displayName == null)
			displayName = "";
		if (email == null)
			email = "";
		if (address == null)
			address = "";
	}
};

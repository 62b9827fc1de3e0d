package com.quararex.tt.contact;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.Set;

/**
 * The selected contacts handed between the pickers as "CONTACT_SET" inside the "BUNDLE" extra.
 */
public class ContactSelectSet implements Serializable {
	private static final long serialVersionUID = 1L;

	private Set contactSet;

	public ContactSelectSet(Set contactSet) {
		this.contactSet = contactSet;
	}

	public Set getContactSet() {
		return contactSet;
	}

	/**
	 * The set the intent carries, or null when it carries none.
	 */
	public static ContactSelectSet fromIntent(Intent intent) {
		Bundle bundle = intent == null ? null : intent.getBundleExtra("BUNDLE");
		return bundle == null ? null : (ContactSelectSet) bundle.getSerializable("CONTACT_SET");
	}
}

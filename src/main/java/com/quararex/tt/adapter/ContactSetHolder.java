/*
 * Serializable holder for a set of contacts, read through getContacts.
 */
package com.quararex.tt.adapter;

import java.io.Serializable;
import java.util.Set;

public class ContactSetHolder implements Serializable{
	private Set contacts;

	public Set getContacts() {
		return contacts;
	}
}

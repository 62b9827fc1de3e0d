/*
 * Wraps a set of ContactItem objects in a serializable holder. The constructor copies the given
 * set into a list sorted by SortKeyComparator, then adds each element to a new HashSet. The stored
 * set therefore holds the same elements, but it iterates in hash order rather than in sorted
 * order.
 */
package com.quararex.tt.adapter;

import com.quararex.tt.dataprovider.SortKeyComparator;
import com.quararex.tt.newmessage.account.ContactItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ContactSet implements Serializable
{
	private Set/* <ContactItem> */contacts;

	public ContactSet(Set/* <ContactItem> */cs)
	{
		contacts = new HashSet();
		List /* <ContactItem> */sorted = sortContacts(cs);
		for (Iterator it = sorted.iterator(); it.hasNext();)
		{
			ContactItem element = (ContactItem) it.next();
			contacts.add(element);
		}
	}

	/**
	 * Builds and sorts a new list, so the set passed in is not changed.
	 */
	public List sortContacts(Set/* <ContactItem> */cs)
	{
		List /* <ContactItem> */res = new ArrayList();
		res.addAll(cs);
		Collections.sort(res, new SortKeyComparator());
		return res;
	}

	public Set getContacts()
	{
		return contacts;
	}
}

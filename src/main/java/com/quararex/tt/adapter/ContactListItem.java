package com.quararex.tt.adapter;

/**
 * A row of a contact list that names one number of a contact.
 */
public class ContactListItem {
    public String name;
    public String number;
}

package com.quararex.tt.ui;

/**
 * The card page of a TT contact in ContactsDetails and TTDetailsActivity: the contact card of the
 * contact those screens put in ContactsDetailsCard's fields.
 */
public class TTCardActivity extends ContactsDetailsCard {
}

package com.quararex.tt.adapter;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.Set;

/**
 * The selected contacts handed between the select screens as "CONTACT_SET" inside the "BUNDLE"
 * extra. The set is kept, not copied, so adapters given it share one selection.
 */
public class ContactSelectSet implements Serializable {

    private final Set contactSet;

    public ContactSelectSet(Set contactSet) {
        this.contactSet = contactSet;
    }

    public Set getContactSet() {
        return contactSet;
    }

    public static ContactSelectSet fromIntent(Intent intent) {
        Bundle bundle = intent == null ? null : intent.getBundleExtra("BUNDLE");
        return bundle == null ? null : (ContactSelectSet) bundle.getSerializable("CONTACT_SET");
    }
}

package com.quararex.tt.dataprovider;

import com.quararex.tt.newmessage.account.ContactItem;

import java.util.Comparator;

public class SortKeyComparator implements Comparator {

    public int compareByKey(ContactItem obj1, ContactItem obj2) {

        // Orders by contact.localId, ascending; the difference is returned as an int.
        return (int) ((obj1.contact.localId - obj2.contact.localId));
    }

    @Override
    public int compare(Object object1, Object object2) {

        return compareByKey((ContactItem) object1, (ContactItem) object2);
    }
}

/*
 * Toggles a contact in SendContactsAdapter's selected set when its checkbox is clicked. It adjusts
 * the count by one and redraws so the checkbox limits refresh.
 */
package com.quararex.tt.adapter;

import android.view.View;

import com.quararex.tt.dataprovider.ContactInfo3;

class SendContactClickListener implements android.view.View.OnClickListener {

    SendContactClickListener(SendContactsAdapter adapter, int i) {
        this.adapter = adapter;
        position = i;
    }

    public void onClick(View view) {
        // The ten-contact cap is enforced only by bindView disabling unchecked boxes; this handler
        // adds whenever it is called. A deselected contact keeps whatever phone index it was last
        // given.
        int selectedCount = adapter.getSelectedCount();
        if (adapter.selectedSet.contains(adapter.sendContacts.get(position))) {
            adapter.selectedSet.remove(adapter.sendContacts.get(position));
            adapter.updateSelectedCount(selectedCount - 1);
        } else {
            ContactInfo3 contactItem = (ContactInfo3) adapter.sendContacts
                    .get(position);
            // A newly chosen contact gets phone index 0, or -1 when it has no phones. phones may
            // be null here.
            if (contactItem.phones == null || contactItem.phones.size() == 0)
                contactItem.setSelectedPhoneIndex((byte) -1);
            else
                contactItem.setSelectedPhoneIndex((byte) 0);

            adapter.selectedSet.add(adapter.sendContacts.get(position));
            adapter.updateSelectedCount(selectedCount + 1);
        }
        adapter.notifyDataSetChanged();
    }

    final SendContactsAdapter adapter;
    final int position;
}

/*
 * Toggles a contact in SelectContactsAdapter's selected set when its checkbox is clicked. It moves
 * the count by one and redraws.
 */
package com.quararex.tt.adapter;

import android.view.View;

import com.quararex.tt.newmessage.account.ContactItem;

class SelectContactClickListener implements android.view.View.OnClickListener {

    SelectContactClickListener(SelectContactsAdapter adapter, int i) {
        this.adapter = adapter;
        position = i;
    }

    public void onClick(View view) {
        // The five-contact limit is not checked here. bindView disables unchecked boxes once the
        // count reaches five, so clicks past the limit cannot arrive.
        int selectedCount = adapter.getSelectedCount();
        if (adapter.selectedSet.contains(adapter.contacts.get(position))) {
            adapter.selectedSet.remove(adapter.contacts.get(position));
            adapter.updateSelectedCount(selectedCount - 1);
        } else {
            ContactItem contactItem = (ContactItem) adapter.contacts
                    .get(position);
            adapter.selectedSet.add(adapter.contacts.get(position));
            adapter.updateSelectedCount(selectedCount + 1);
        }
        adapter.notifyDataSetChanged();
    }

    final SelectContactsAdapter adapter;
    final int position;
}

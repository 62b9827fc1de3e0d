package com.quararex.tt.ui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.R;
import com.quararex.tt.adapter.EmailAddress;

/**
 * Long press on a detail row of the contact card: an e-mail row offers 9 (copy e-mail), a postal
 * address row 16 (copy address). Header, note and footer rows get no menu.
 */
class ContactDetailContextMenuListener implements View.OnCreateContextMenuListener {

    final ContactsDetailsCard owner;

    ContactDetailContextMenuListener(ContactsDetailsCard card) {
        owner = card;
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (!(menuInfo instanceof AdapterView.AdapterContextMenuInfo)) {
            return;
        }
        int index = ((AdapterView.AdapterContextMenuInfo) menuInfo).position
                - owner.mListview.getHeaderViewsCount();
        if (index < 0 || index >= owner.mDetailAdapter.getCount()) {
            return;
        }
        Object item = owner.mDetailAdapter.getItem(index);
        if (item instanceof EmailAddress) {
            menu.setHeaderTitle(R.string.dialog_longclick_title);
            menu.add(0, 9, 0, R.string.ttmsg_menu_copy_text);
        } else if (!(item instanceof String)) {
            menu.setHeaderTitle(R.string.dialog_longclick_title);
            menu.add(0, 16, 0, R.string.ttmsg_menu_copy_text);
        }
    }
}

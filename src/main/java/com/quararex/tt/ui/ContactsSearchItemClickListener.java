/*
 * Item click listener that enters search mode only when row 0 is tapped while the current group id
 * is 0.
 */
package com.quararex.tt.ui;

import android.view.View;
import android.widget.AdapterView;

class ContactsSearchItemClickListener implements AdapterView.OnItemClickListener {

    final MainContactsActivity activity;

    ContactsSearchItemClickListener(MainContactsActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View arg1, int i, long arg3) {

        // Any other row, or any tap while a group is selected, is ignored.
        if ((MainContactsActivity.mCurrentId == 0) && i == 0) {
            activity.showSearchMode();
        }
    }

}

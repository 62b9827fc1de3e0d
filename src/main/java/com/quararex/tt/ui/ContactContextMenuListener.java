/*
 * Builds the long-press menu for the filtered contact list. The pressed row's contact becomes the
 * activity's selected contact and the record selection is cleared. The activity then adds its
 * entries.
 */
package com.quararex.tt.ui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

class ContactContextMenuListener implements View.OnCreateContextMenuListener {

    final MainCalllogActivity activity;

    ContactContextMenuListener(MainCalllogActivity activity) {
        this.activity = activity;
    }

    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo adapterMenuInfo =
                (AdapterView.AdapterContextMenuInfo) menuInfo;
        if (activity.moMenuSelectItem != null) {
            activity.moMenuSelectItem = null;
        }
        if (activity.moMenuSelectContactItem != null) {
            activity.moMenuSelectContactItem = null;
        }
        // Unlike the call log menu, this path does not check isActivityRun and does not set
        // isContextMenuShow.
        activity.moMenuSelectContactItem = activity.mfilterAdapter
                .getContact(adapterMenuInfo.position);
        activity.addSubMenu(menu);
    }
}

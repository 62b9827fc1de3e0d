/*
 * Builds the call log's long-press context menu. It records the pressed row's record as the
 * activity's selected item and clears any selected contact. It then lets the activity add its menu
 * entries and marks the context menu as shown.
 */
package com.quararex.tt.ui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.util.AppLogger;

class CalllogContextMenuListener implements View.OnCreateContextMenuListener {

    final MainCalllogActivity activity;

    CalllogContextMenuListener(MainCalllogActivity activity) {
        this.activity = activity;
    }

    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // While the activity is not running this listener adds nothing and leaves
        // isContextMenuShow untouched.
        if (activity.isActivityRun) {
            AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
            AppLogger.debug(activity.TAG,
                    "mConvListOnCreateContextMenuListener position: "
                            + adapterMenuInfo.position);
            if (activity.moMenuSelectItem != null) {
                activity.moMenuSelectItem = null;
            }
            if (activity.moMenuSelectContactItem != null) {
                activity.moMenuSelectContactItem = null;
            }
            // Both selections are cleared first, so only the record selection is set when
            // addSubMenu runs.
            activity.moMenuSelectItem = activity.mAdapter
                    .getRecord(adapterMenuInfo.position);
            activity.addSubMenu(menu);
            activity.isContextMenuShow = true;
        }
    }

}

/*
 * Dialog button handler that stores the call log screen's pending blacklist entry through
 * BlackListProvider when the button is pressed.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.dataprovider.BlackListProvider;

class AddBlacklistClickListener implements DialogInterface.OnClickListener {
    final MainCalllogActivity activity;
 
    AddBlacklistClickListener(MainCalllogActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // BlackListItemTemp is read at click time, so the activity must fill it before the dialog
        // button is pressed.
        BlackListProvider.updateBlackList(this.activity, this.activity.BlackListItemTemp);
    }
}

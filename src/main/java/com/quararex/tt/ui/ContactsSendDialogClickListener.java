/*
 * Handles a two-item dialog: index 0 sends a message to the group in the static mCurrentId and 1
 * opens contact insertion. Other indexes do nothing, and the dialog is not dismissed here.
 */
package com.quararex.tt.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.quararex.tt.dataprovider.ContactUtil;

class ContactsSendDialogClickListener implements DialogInterface.OnClickListener {

    final MainContactsActivity activity;

    ContactsSendDialogClickListener(MainContactsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
            activity.groupSendMessage(MainContactsActivity.mCurrentId);
            break;
        case 1:
            ContactUtil.startInsertContact((Context) activity);
            break;
        }
    }

}

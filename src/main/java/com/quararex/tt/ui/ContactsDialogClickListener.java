/*
 * Handles a two-item dialog: index 0 opens contact insertion and 1 shows the add-group dialog on
 * the activity's parent. The dialog is dismissed after any choice, including indexes that match no
 * case.
 */
package com.quararex.tt.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.quararex.tt.dataprovider.ContactUtil;
import com.quararex.tt.groupcontact.GroupContactDialogs;

class ContactsDialogClickListener implements DialogInterface.OnClickListener {

    final Activity activity;

    ContactsDialogClickListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
            ContactUtil.startInsertContact((Context) activity);
            break;
        case 1:
            new GroupContactDialogs(activity.getParent()).showAddDialog();
            break;
        }
        dialog.dismiss();
    }

}

/*
 * Handles a three-item contacts dialog: index 0 inserts a contact, 1 shows the add-group dialog on
 * the parent activity, and 2 opens the group member editor in add mode.
 */
package com.quararex.tt.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.quararex.tt.dataprovider.ContactUtil;
import com.quararex.tt.groupcontact.GroupAddDelContactActivity;
import com.quararex.tt.groupcontact.GroupContactDialogs;

class ContactsDialogWithAddClickListener implements DialogInterface.OnClickListener {

    final MainContactsActivity activity;

    ContactsDialogWithAddClickListener(MainContactsActivity activity) {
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
        case 2:
            // The editor receives the static mCurrentId as groupID and isAdd set to true; the
            // dialog is dismissed whichever item was chosen.
            Intent intent = new Intent(activity, GroupAddDelContactActivity.class);
            intent.putExtra("groupID", MainContactsActivity.mCurrentId);
            intent.putExtra("isAdd", true);
            activity.startActivity(intent);
            break;
        }
        dialog.dismiss();
    }

}

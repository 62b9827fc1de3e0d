/*
 * Handles the action menu for the group held in the static mCurrentId. It can rename the group,
 * delete it after confirmation, open the member editor to add or remove members, select audio, or
 * send a group message.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.groupcontact.GroupAddDelContactActivity;
import com.quararex.tt.groupcontact.GroupContactDialogs;
import com.quararex.tt.groupcontact.GroupInfo;

class GroupActionDialogClickListener implements DialogInterface.OnClickListener {

    final MainContactsActivity activity;

    GroupActionDialogClickListener(MainContactsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int i) {
        switch (i) {
        case 0:
            // The edit dialog is filled in with the group's name from mGroupMap, or with an empty
            // string when the map or the entry is missing.
            new GroupContactDialogs(activity.getParent())
                    .showEditDialog(
                            (activity.mGroupMap == null || activity.mGroupMap
                                    .get(MainContactsActivity.mCurrentId) == null) ? "" : ((GroupInfo) activity.mGroupMap
                                    .get(MainContactsActivity.mCurrentId)).name, MainContactsActivity.mCurrentId);
            break;
        case 1:
            // Nothing is deleted here. The confirm button hands off to GroupDeleteConfirmListener,
            // and cancel just closes the dialog.
            TTAlertDialog.Builder builder = new TTAlertDialog.Builder(
                    activity.getParent());
            builder.setTitle(activity.getString(R.string.group_hint));
            builder.setMessage(activity
                    .getString(R.string.group_sure_to_delete));
            builder.setPositiveButton(activity.getString(R.string.btn_ok),
                    new GroupDeleteConfirmListener(this));
            builder.setNegativeButton(activity.getString(R.string.btn_cancel),
                    null);
            builder.create();
            builder.show();
            break;
        case 2:
            // Indexes 2 and 3 open the same editor for the current group and differ only in isAdd:
            // true to add members, false to remove them.
            Intent intent = new Intent(activity, GroupAddDelContactActivity.class);
            intent.putExtra("groupID", MainContactsActivity.mCurrentId);
            intent.putExtra("isAdd", true);
            activity.startActivity(intent);
            break;
        case 3:
            intent = new Intent(activity, GroupAddDelContactActivity.class);
            intent.putExtra("groupID", MainContactsActivity.mCurrentId);
            intent.putExtra("isAdd", false);
            activity.startActivity(intent);
            break;
        case 4:
            // Index 4 calls selsctAudio with 0 and index 5 sends a message to the current group;
            // other indexes do nothing.
            activity.selsctAudio(0);
            break;
        case 5:
            activity.groupSendMessage(MainContactsActivity.mCurrentId);
            break;
        }
    }

}

/*
 * Confirms group deletion. It deletes the group with id mCurrentId through GroupContactDao, resets
 * the clicked and current group ids to 0, and restores the contacts title.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.R;
import com.quararex.tt.groupcontact.GroupContactDao;

class GroupDeleteConfirmListener implements android.content.DialogInterface.OnClickListener {

    final GroupActionDialogClickListener parent;

    GroupDeleteConfirmListener(GroupActionDialogClickListener parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        GroupContactDao groupContactDao = new GroupContactDao(parent.activity);
        // The delete has to read mCurrentId before it is reset to 0 below.
        groupContactDao.deleteGroup(Integer.valueOf(MainContactsActivity.mCurrentId));
        parent.activity.mGroupIdIsClicked = 0;
        MainContactsActivity.mCurrentId = 0;
        parent.activity.setGroupTitle(parent.activity.getString(R.string.main_title_contact));
    }

}

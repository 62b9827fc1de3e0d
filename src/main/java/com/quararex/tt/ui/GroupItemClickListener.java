package com.quararex.tt.ui;

import android.view.View;
import android.widget.Button;

/**
 * A tap on a group button: id 0 shows all contacts, any other id the contacts of that group.
 */
class GroupItemClickListener implements View.OnClickListener {

    final ContactGroupListAdapter owner;
    private final MainContactsActivity activity;
    private final int groupId;
    private final Button button;
    private final int position;

    GroupItemClickListener(ContactGroupListAdapter owner, MainContactsActivity activity,
            int groupId, Button button, int position) {
        this.owner = owner;
        this.activity = activity;
        this.groupId = groupId;
        this.button = button;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        MainContactsActivity.mCurrentId = groupId;
        activity.mGroupIdIsClicked = groupId;
        activity.mOldView = button;
        if (groupId == 0) {
            activity.initListViewAdapter();
            activity.showAllContactListView();
            owner.mItemSelect = -1;
        } else {
            activity.initRawContactListView(groupId);
            owner.mItemSelect = position;
        }
        activity.displayPopview();
        activity.setGroupTitle(button.getText().toString());
        if (activity.mIsSearchMode) {
            activity.showNormalAction();
        }
        owner.notifyDataSetChanged();
    }
}

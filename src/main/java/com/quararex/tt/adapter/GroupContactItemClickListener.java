/*
 * Handles a tap on a group list row and switches the contacts activity to that group. Group id 0
 * shows all contacts and clears the highlighted row. Integer.MAX_VALUE is the management entry,
 * which opens the group manager screen and returns early. Any other id loads that group's contacts
 * and highlights the tapped position. In every case except the management entry, displayPopview is
 * called, the title is set from the tapped row, search mode is left, and the list is redrawn.
 */
package com.quararex.tt.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quararex.tt.groupcontact.GroupContactManagerActivity;
import com.quararex.tt.ui.MainContactsActivity;

class GroupContactItemClickListener implements View.OnClickListener {
	
	private Integer groupId;
	private int position;

	private MainContactsActivity activity;
	private TextView titleView;
	final GroupContactListAdapter owner;

    public GroupContactItemClickListener(GroupContactListAdapter owner,
            MainContactsActivity activity, Integer groupId, TextView titleView,
            int position) {
		this.owner = owner;
        this.groupId = groupId;
        this.activity = activity;
        this.titleView = titleView;
        this.position = position;
    }
	
	@Override
	public void onClick(View v) {
		if (groupId == 0) {
			MainContactsActivity.mCurrentId = groupId;
			this.activity.initListViewAdapter();
			this.activity.showAllContactListView();

			activity.mGroupIdIsClicked = groupId;
			activity.mOldView = titleView;
			owner.selectedPosition = -1;
		} else if (groupId == Integer.MAX_VALUE) { // 管理跳转
			
			activity.displayPopview();
			Intent intent = new Intent(activity,
					GroupContactManagerActivity.class);
			activity.startActivity(intent);
			
			// Returning here skips the title update and the list refresh, so the highlighted row
			// stays as it was.
			return;
		} else {
			MainContactsActivity.mCurrentId = groupId;
			activity.mGroupIdIsClicked = groupId;
			activity.mOldView = titleView;
			this.activity.initRawContactListView(groupId);
			
			owner.selectedPosition = position;
		}
		
		this.activity.displayPopview();
		this.activity.setGroupTitle(titleView.getText().toString());
		
		if (this.activity.mIsSearchMode) {
			this.activity.showNormalAction();
		}
		
		owner.notifyDataSetChanged();
		
	}
}

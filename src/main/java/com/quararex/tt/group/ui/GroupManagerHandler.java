/*
 * Handles numbered messages on the thread whose Looper it was created on and turns them into
 * changes on GroupManagerActivity: closing it with a result, reloading the group name, showing
 * member-add toasts, applying new member id lists and redrawing the member grid. It reads and
 * writes the activity's package fields directly, so those fields must be set before the matching
 * message arrives.
 */
package com.quararex.tt.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.group.data.GroupDataProvider;

class GroupManagerHandler extends Handler {

	final GroupManagerActivity activity;
	
	GroupManagerHandler(GroupManagerActivity context) {
		activity = context;
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		// Puts isFinish=true into the result intent with RESULT_OK before finishing the activity.
		case 1:
			Intent intent = new Intent();
			intent.putExtra("isFinish", true);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			break;
		case 4:
			// Re-reads the group by groupId; the name text changes only when both the data and its
			// name are non-null, otherwise the old text stays.
			activity.groupData = GroupDataProvider.getGroupData(activity.groupId);
			if (null != activity.groupData) {
				if (null != activity.groupData.getName()) {
					activity.groupNameText.setText(activity.groupData.getName());
				}
			}
			break;
		case 5:
			Toast.makeText(activity, R.string.group_add_member_success, Toast.LENGTH_LONG).show();
			break;
		case 6:
			Toast.makeText(activity, R.string.group_add_member_failed, Toast.LENGTH_LONG).show();
			break;
		case 7:
			Toast.makeText(activity, R.string.group_member_max, Toast.LENGTH_LONG).show();
			break;
		case 8:
			// A null obj keeps the current member ids, but refreshMembers and the title update
			// still run. Example: memberCount 5 gives group_manager text + "(5" + group_pepole
			// text + ")".
			if (null != msg.obj) { // 刷新界面
				long[] list = (long[]) msg.obj;
				activity.setMemberIds(list);
			}
			activity.refreshMembers();
			activity.titleText.setText(activity.getString(R.string.group_manager) + "(" + activity.memberCount
					+ activity.getString(R.string.group_pepole) + ")");
			break;
		case 9:
			if (activity.memberAdapter != null) {
				activity.memberAdapter.notifyDataSetChanged();
			}
			break;
		case 10:
			// Assumes memberAdapter is already set.
			activity.memberAdapter.notifyDataSetChanged();
			break;
		}
		
	}
}

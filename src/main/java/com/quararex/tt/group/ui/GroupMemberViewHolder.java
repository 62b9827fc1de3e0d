/*
 * Caches the four child views of one member row, so GroupMemberAdapter.getView can reach them
 * through the row's tag without looking them up again.
 */
package com.quararex.tt.group.ui;

import android.widget.ImageView;
import android.widget.TextView;

public class GroupMemberViewHolder {
	final GroupMemberAdapter adapter;
	
	public GroupMemberViewHolder(GroupMemberAdapter context) {
		adapter = context;
	}
	
	ImageView avatar;
	ImageView icon;
	TextView inviteTag;
	TextView nameText;

}

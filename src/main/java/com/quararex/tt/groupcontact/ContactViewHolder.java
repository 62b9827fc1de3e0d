/*
 * Holds the avatar, status, name and checkbox views of one contact row;
 * GroupAddDelContactAdapter.getView fills it once and stores it as the row's tag.
 */
package com.quararex.tt.groupcontact;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {
	ImageView avatarView;
	ImageView statusView;
	TextView nameView;
	CheckBox checkBox;
    final GroupAddDelContactAdapter adapter;
	ContactViewHolder(GroupAddDelContactAdapter grouddcontactadapter) {
		adapter = grouddcontactadapter;
	}
}

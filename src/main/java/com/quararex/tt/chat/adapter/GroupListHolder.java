/*
 * Caches the avatar and name views of one group row, plus its owning adapter.
 */
package com.quararex.tt.chat.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GroupListHolder {

	final GroupListAdapter adapter;

	ImageView avatarView;

	TextView nameView;

	GroupListHolder(GroupListAdapter adap) {
		adapter = adap;
	}

}

/*
 * Caches the avatar, name and selection checkbox views of one friend row, plus the adapter that
 * created it.
 */
package com.quararex.tt.chat.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class SelectFriendChildHolder {

	final SelectFriendExpandableAdapter adapter;

	ImageView avatarView;

	TextView nameView;

	CheckBox selectBox;

	SelectFriendChildHolder(SelectFriendExpandableAdapter adapt) {
		adapter = adapt;
	}
}

/*
 * Caches a group header row's layout and label for MakeFriendListAdapter.
 */
package com.quararex.tt.newmessage.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class GroupViewHolder {
	public LinearLayout layout;
	public TextView label;
	
	final MakeFriendListAdapter owner;
	
	GroupViewHolder(MakeFriendListAdapter makeFriendListAdapter) {
		owner = makeFriendListAdapter;
	}
}

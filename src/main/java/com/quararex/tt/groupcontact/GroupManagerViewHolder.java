package com.quararex.tt.groupcontact;

import android.widget.TextView;

/**
 * Caches a group row's name and count views for reuse.
 */
class GroupManagerViewHolder {
	TextView nameView;
	TextView countView;
    final GroupManagerAdapter adapter;
	GroupManagerViewHolder(GroupManagerAdapter groupmanageradapter){
		adapter = groupmanageradapter;
	}
}

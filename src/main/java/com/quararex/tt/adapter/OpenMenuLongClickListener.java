/*
 * On long press, opens the activity context menu for the pressed view's parent. Any failure is
 * printed, and the event is consumed by returning true.
 */
package com.quararex.tt.adapter;

import android.app.Activity;
import android.view.View;

class OpenMenuLongClickListener implements View.OnLongClickListener {
	final ContactListAdapter owner;

	OpenMenuLongClickListener(ContactListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View v) {
		try {
			((Activity) owner.context).openContextMenu((View) v.getParent());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

}

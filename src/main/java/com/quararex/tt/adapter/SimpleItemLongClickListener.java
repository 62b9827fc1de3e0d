/*
 * Opens the context menu for the long-pressed view's parent on the adapter's Activity context. Any
 * failure is printed and swallowed. It returns true, so the press counts as consumed.
 */
package com.quararex.tt.adapter;

import android.app.Activity;
import android.view.View;

class SimpleItemLongClickListener implements View.OnLongClickListener{

	final SimpleContactAdapter owner;

	SimpleItemLongClickListener(SimpleContactAdapter owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View v) {
		try {
			((Activity)owner.context).openContextMenu((View)v.getParent());
		} catch (Exception ce) {
		    ce.printStackTrace();
		}
		return true;
	}
}

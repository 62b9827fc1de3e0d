/*
 * Click handler that forwards the view and its fixed row and column to the owning adapter's
 * clickListener as onItemClick. It does nothing when no listener is set.
 */
package com.quararex.tt.newmessage.adapter;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
	
	final MakeFriendListAdapter owner;
	final int row;
	final int column;
	
	ItemClickListener(MakeFriendListAdapter makeFriendListAdapter, int row, int column) {
		owner = makeFriendListAdapter;
		this.row = row;
		this.column = column;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.clickListener != null) {
			owner.clickListener.onItemClick(v, row, column);
		}
	}

}

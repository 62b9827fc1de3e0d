/*
 * Click handler that ignores clicks while the owning adapter's editMode is set. Otherwise it calls
 * the adapter's onChildClick with the fixed row and column.
 */
package com.quararex.tt.newmessage.adapter;

import android.view.View;

final class ItemClickGuard implements View.OnClickListener {
	
	final MakeFriendListAdapter owner;
	final int row;
	final int column;
	
	ItemClickGuard(MakeFriendListAdapter makeFriendListAdapter, int row, int column) {
		owner = makeFriendListAdapter;
		this.row = row;
		this.column = column;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.editMode) {
			// do nothing
		} else {
			owner.onChildClick(row, column);
		}
	}

}

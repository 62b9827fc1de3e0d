/*
 * Click handler bound to one cell of MakeFriendListAdapter. It forwards the view and its fixed row
 * and column to the adapter's clickListener as onItemButtonClick, and does nothing when no
 * listener is set.
 */
package com.quararex.tt.newmessage.adapter;

import android.view.View;

final class BlockClickListener implements View.OnClickListener {
	
	final MakeFriendListAdapter owner;
	final int row;
	final int column;
	
	BlockClickListener(MakeFriendListAdapter makeFriendListAdapter, int row, int column) {
		owner = makeFriendListAdapter;
		this.row = row;
		this.column = column;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.clickListener != null) {
			owner.clickListener.onItemButtonClick(v, row, column);
		}
	}

}

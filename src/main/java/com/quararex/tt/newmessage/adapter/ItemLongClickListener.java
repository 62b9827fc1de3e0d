package com.quararex.tt.newmessage.adapter;

import android.view.View;

/**
 * Despite its name, this is a plain click listener. It forwards to onItemClick, just like
 * ItemClickListener.
 */
final class ItemLongClickListener implements View.OnClickListener {
	
	final MakeFriendListAdapter owner;
	final int row;
	final int column;
	
	ItemLongClickListener(MakeFriendListAdapter makeFriendListAdapter, int row, int column) {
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

package com.quararex.tt.newmessage.adapter;

import android.view.View;

/**
 * Click on the delete-friend button of a swiped row. It forwards to onItemClick, just like
 * ItemClickListener.
 */
final class DeleteFriendClickListener implements View.OnClickListener {
	
	final MakeFriendListAdapter owner;
	final int row;
	final int column;
	
	DeleteFriendClickListener(MakeFriendListAdapter makeFriendListAdapter, int row, int column) {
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

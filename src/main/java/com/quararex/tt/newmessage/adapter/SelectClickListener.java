/*
 * Click handler for a contact cell of MakeFriendListAdapter whose behavior depends on the
 * adapter's mode. In edit mode it adds or removes itemId in the adapter's static selectedIds, so
 * all adapter instances share one selection. It then toggles the row's checkbox and calls
 * notifyDataSetChanged and sendHandlerMessage on the owner. Outside edit mode it passes row and
 * column to onChildAction.
 */
package com.quararex.tt.newmessage.adapter;

import android.view.View;

final class SelectClickListener implements View.OnClickListener {
	
	final MakeFriendListAdapter owner;
	final long itemId;
	final ContactViewHolder holder;
	final int row;
	final int column;
	
	SelectClickListener(MakeFriendListAdapter makeFriendListAdapter, long id, ContactViewHolder holder, int row, int column) {
		owner = makeFriendListAdapter;
		this.itemId = id;
		this.holder = holder;
		this.row = row;
		this.column = column;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.editMode) {
			// Id 10000 can never be selected, so clicks on it in edit mode do nothing.
			if (itemId != 10000) {
				if (MakeFriendListAdapter.selectedIds.contains(itemId)) {
					MakeFriendListAdapter.selectedIds.remove(itemId);
				} else {
					MakeFriendListAdapter.selectedIds.add(itemId);
				}
				// update checkbox view
				holder.checkBox.toggle();
				
				owner.notifyDataSetChanged();
				owner.sendHandlerMessage();
			}
		} else {
			owner.onChildAction(row, column);
		}
	}

}

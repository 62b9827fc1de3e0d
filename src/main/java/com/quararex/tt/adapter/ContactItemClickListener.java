/*
 * Toggles the single selected row of a SimpleContactListAdapter. Tapping the selected row clears
 * the selection to -1, tapping any other row selects it, and the adapter then rebinds its rows.
 */
package com.quararex.tt.adapter;

import android.view.View;

class ContactItemClickListener implements View.OnClickListener{

	final SimpleContactListAdapter owner;

	final int position;

	ContactItemClickListener(SimpleContactListAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		int selected = owner.getSelectedPosition();
		if (selected == position) {
			owner.setSelectedPosition(-1);
		} else {
			owner.setSelectedPosition(position);
		}
		owner.notifyDataSetChanged();
	}
}

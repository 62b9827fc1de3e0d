/*
 * Toggles SimpleContactAdapter's selected row while selection is enabled. Tapping the selected row
 * sets -1, any other row becomes selected, and then the adapter rebinds. While selection is
 * disabled, taps are ignored.
 */
package com.quararex.tt.adapter;

import android.view.View;

class SimpleItemClickListener implements View.OnClickListener{

	final SimpleContactAdapter owner;

	final int position;

	SimpleItemClickListener(SimpleContactAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (!owner.selectionEnabled)
			return;

		int selected = owner.getSelectedPosition();
		if (selected == position) {
			owner.setSelectedPosition(-1);
		} else {
			owner.setSelectedPosition(position);
		}
		owner.notifyDataSetChanged();
	}
}

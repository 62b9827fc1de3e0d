/*
 * Toggles a contact row's selection on tap: tapping the selected row clears the selection, any
 * other row becomes selected, and the list is redrawn so only that row shows its toolbar.
 */
package com.quararex.tt.adapter;

import android.view.View;

class ContactListItemClickListener implements View.OnClickListener {
	final int position;
	final ContactListAdapter adapter;

	ContactListItemClickListener(ContactListAdapter a, int p) {
		adapter = a;
		position = p;
	}

	@Override
	public void onClick(View v) {
		// 展开
		if (adapter.getSelectedPosition() == position) {
			adapter.setSelectedPosition(-1);
		} else {
			adapter.setSelectedPosition(position);
		}
		
		adapter.notifyDataSetChanged();
	}
}

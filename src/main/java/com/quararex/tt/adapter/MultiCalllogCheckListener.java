/*
 * Toggles the tapped record in the adapter's selection set and hands the set back to the hosting
 * activity, which means the adapter's context must be a MultiCalllog.
 */
package com.quararex.tt.adapter;

import android.view.View;

import com.quararex.tt.ui.MultiCalllog;

class MultiCalllogCheckListener implements View.OnClickListener {
	final int position;
	final MultiCalllogAdapter adapter;

	MultiCalllogCheckListener(MultiCalllogAdapter a, int p) {
		adapter = a;
		position = p;
	}

	@Override
	public void onClick(View v) {
		if (adapter.selectedSet.contains(adapter.items.get(position))) {
			adapter.selectedSet.remove(adapter.items.get(position));
		} else {
			adapter.selectedSet.add(adapter.items.get(position));
		}					
		((MultiCalllog)adapter.context).setSelectedSet(adapter.selectedSet);	
	}
}

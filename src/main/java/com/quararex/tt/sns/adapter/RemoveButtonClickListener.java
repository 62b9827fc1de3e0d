/*
 * Forwards a tap on a whole IgnoreListAdapter row to that row's remove button through
 * performClick. The row tap therefore runs whatever listener the button holds at that moment.
 */
package com.quararex.tt.sns.adapter;

import android.view.View;

class RemoveButtonClickListener implements View.OnClickListener{
	final IgnoreListAdapter adapter;
	final IgnoreViewHolder viewHolder;
	RemoveButtonClickListener(IgnoreListAdapter adapter, IgnoreViewHolder holder) {
		super();
		this.adapter = adapter;
		this.viewHolder = holder;
	}
	@Override
	public void onClick(View v) {
		viewHolder.removeButton.performClick();
	}
}

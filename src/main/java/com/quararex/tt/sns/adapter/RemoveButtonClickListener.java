package com.quararex.tt.sns.adapter;

import android.view.View;

/**
 * Forwards a click on the row to the remove button, so both paths run IgnoreClickListener.
 */
class RemoveButtonClickListener implements View.OnClickListener{
	final OpenListAdapter2 adapter;
	final IgnoreViewHolder viewHolder;
	RemoveButtonClickListener(OpenListAdapter2 adapter, IgnoreViewHolder holder) {
		super();
		this.adapter = adapter;
		this.viewHolder = holder;
	}
	@Override
	public void onClick(View v) {
		viewHolder.removeButton.performClick();
	}
}

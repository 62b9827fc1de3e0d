package com.quararex.tt.newmessage.adapter;

import android.view.View;

/**
 * Leaves the long press of an article unconsumed, so the row's context menu opens.
 */
class PublicItemLongClickListener implements View.OnLongClickListener {
	final TTMsgComposeItemView view;

	PublicItemLongClickListener(TTMsgComposeItemView view) {
		this.view = view;
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}
}

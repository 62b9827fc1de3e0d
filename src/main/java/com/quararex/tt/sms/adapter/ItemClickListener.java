package com.quararex.tt.sms.adapter;

import android.view.View;

import com.quararex.tt.sms.ui.ComposeMessageActivity;

/**
 * A tap on a found message opens its thread.
 */
class ItemClickListener implements View.OnClickListener {
	final MmsSearchListAdapter adapter;
	final long threadId;
	final long rowId;

	ItemClickListener(MmsSearchListAdapter adapter, long threadId, long rowId) {
		this.adapter = adapter;
		this.threadId = threadId;
		this.rowId = rowId;
	}

	@Override
	public void onClick(View v) {
		adapter.mContext.startActivity(ComposeMessageActivity.createIntent(adapter.mContext, threadId));
	}
}

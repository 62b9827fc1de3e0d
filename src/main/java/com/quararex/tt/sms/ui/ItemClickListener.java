package com.quararex.tt.sms.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a thread opens it; the row id is the thread id.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	final MainMessageActivity activity;

	ItemClickListener(MainMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.openThread(id);
	}
}

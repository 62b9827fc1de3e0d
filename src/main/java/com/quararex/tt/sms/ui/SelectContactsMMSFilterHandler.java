package com.quararex.tt.sms.ui;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

/**
 * Message 0 moves the newest search result into the filtered list.
 */
class SelectContactsMMSFilterHandler extends Handler {
	final SelectContactsMMSActivity activity;

	SelectContactsMMSFilterHandler(SelectContactsMMSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 0) {
			return;
		}
		Vector items;
		synchronized (activity) {
			items = activity.mTempItemList;
			activity.mTempItemList = null;
		}
		if (items != null && activity.mfilterSelectContactAdapter != null) {
			activity.mfilterSelectContactAdapter.setItems(items);
			activity.mfilterSelectContactAdapter.notifyDataSetChanged();
		}
	}
}

package com.quararex.tt.ui;

import android.os.Handler;
import android.os.Message;

class FilterHandler extends Handler {

	final SelectContactsMMSinS1Activity activity;

	FilterHandler(SelectContactsMMSinS1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.mfilterSelectContactAdapter == null)
			return;
		boolean needRefresh = false;
		synchronized (activity) {
			if (activity.mTempItemList != null) {
				needRefresh = true;
				activity.mfilterSelectContactAdapter.setItems(activity.mTempItemList);
				activity.mTempItemList = null;
			}
		}
		if (needRefresh)
			activity.mfilterSelectContactAdapter.notifyDataSetChanged();
	}
}

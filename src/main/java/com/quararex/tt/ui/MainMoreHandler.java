package com.quararex.tt.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quararex.tt.recommend.RecommendDataHelper;

/**
 * The UI side of the more screen: 1 shows the user's own picture, 2 the unread system-message count
 * (arg1), 3 the reloaded recommend list.
 */
class MainMoreHandler extends Handler {

	final MainMoreActivity activity;

	MainMoreHandler(MainMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (activity.mMySelfBitmap != null)
				activity.mMycardView.setImageBitmap(activity.mMySelfBitmap);
			break;
		case 2:
			if (msg.arg1 > 0) {
				activity.mSystemMsgCount.setText(String.valueOf(msg.arg1));
				activity.mSystemMsgCount.setVisibility(View.VISIBLE);
			} else {
				activity.mSystemMsgCount.setVisibility(View.GONE);
			}
			break;
		case 3:
			boolean empty = activity.mDataList == null || activity.mDataList.isEmpty();
			activity.mNodataLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
			RecommendDataHelper.setData(activity.mDataList);
			activity.mAdapter.notifyDataSetChanged();
			break;
		}
	}
}

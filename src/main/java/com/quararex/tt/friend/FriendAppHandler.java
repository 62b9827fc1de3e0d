/*
 * Applies message codes posted to this handler to FriendAppActivity. Code 17 starts a sync task,
 * 18 and 20 refresh the list adapter, and 19 saves the AppItem from the message bundle before
 * refreshing. Code 23 updates the user info, 24 updates the state icon, and any other code is
 * ignored.
 */
package com.quararex.tt.friend;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.TTApp;
import com.quararex.tt.friend.actions.FriendItemCache;
import com.quararex.tt.friend.dataprovider.AppItem;
import com.quararex.tt.util.AppLogger;

import java.io.File;

class FriendAppHandler extends Handler {
	final FriendAppActivity activity;

	FriendAppHandler(FriendAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		AppLogger.debug(activity.tag, "msg what: " + msg.what);
		switch (msg.what) {
		case 17:
			activity.startSyncTask();
			break;
		case 18:
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}
			break;
		case 20:
			activity.adapter.notifyDataSetChanged();
			break;
		case 19:
			if (msg.getData() != null) {
				AppItem item = (AppItem) msg.getData().getSerializable("item");
				// The item comes from the "item" entry of the data bundle, and its extra string is
				// used as the path of the cache file it is saved to.
				FriendItemCache.saveItem(new File(item.getExtra()), TTApp.appContext, item);
				activity.adapter.notifyDataSetChanged();
			}
			break;
		case 23:
			activity.updateUserInfo();
			break;
		case 24:
			activity.updateStateIcon();
			break;
		}
	}
}

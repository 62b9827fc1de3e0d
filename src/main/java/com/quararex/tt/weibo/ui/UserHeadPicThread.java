package com.quararex.tt.weibo.ui;

import com.quararex.tt.weibo.api.WeiboFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the user's small avatar off the UI thread; message 2 reloads it once it is on disk.
 */
class UserHeadPicThread extends Thread {

	final ViewSinaActivity activity;

	UserHeadPicThread(ViewSinaActivity activity, String threadName) {
		super(threadName);
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.userInfo != null && activity.userInfo.profileImageUrl != null
				&& !activity.userInfo.profileImageUrl.equals("")) {
			List list = new ArrayList();
			list.add(activity.userInfo.profileImageUrl);
			ArrayList result = WeiboFacade.getValidPicUrls(list, false);
			if (result != null && result.size() != 0) {
				activity.handler.sendEmptyMessage(2);
			}
		}
	}
}

package com.quararex.tt.weibo.ui;

import android.view.View;

import com.quararex.tt.weibo.api.WeiboFacade;

/**
 * Opens the user's avatar in the picture viewer, the large one where it is on disk.
 */
class HeadPicClickListener implements View.OnClickListener {

	final ViewSinaActivity activity;

	HeadPicClickListener(ViewSinaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.userInfo != null) {
			WeiboFacade.openPicViewer(activity, activity.userInfo.profileImageUrl,
					activity.userInfo.avatarLarge);
		}
	}
}

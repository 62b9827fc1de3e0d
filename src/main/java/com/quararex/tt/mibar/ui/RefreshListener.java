package com.quararex.tt.mibar.ui;

import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.core.account.AccountHelper;
import com.quararex.tt.mibar.logic.MibarCallManager;

/**
 * Pulling the hall down loads the first page of hosts again.
 */
class RefreshListener implements com.quararex.tt.sns.baseui.RefreshListener {

	final MibarHallActivity activity;

	RefreshListener(MibarHallActivity activity) {
		this.activity = activity;
	}

	public void onRefresh() {
		if (!AccountHelper.isLoggedIn()) {
			Toast.makeText(activity, R.string.friend_yinyuan_unlogin, Toast.LENGTH_SHORT).show();
			activity.listView.completeRefresh(null);
			return;
		}
		MibarCallManager.loadHosts();
	}

	public int getRefreshTips() {
		return R.string.pull_to_refresh_refreshing_label;
	}
}

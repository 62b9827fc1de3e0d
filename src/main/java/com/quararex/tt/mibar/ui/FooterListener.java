package com.quararex.tt.mibar.ui;

import android.view.View;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.core.account.AccountHelper;
import com.quararex.tt.mibar.logic.MibarCallManager;

/**
 * The hall's footer loads the next page of hosts.
 */
class FooterListener implements View.OnClickListener {

	final MibarHallActivity activity;

	FooterListener(MibarHallActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (!AccountHelper.isLoggedIn()) {
			Toast.makeText(activity, R.string.friend_yinyuan_unlogin, Toast.LENGTH_SHORT).show();
			return;
		}
		activity.listView.setFooterState(1);
		MibarCallManager.loadMoreHosts();
	}
}

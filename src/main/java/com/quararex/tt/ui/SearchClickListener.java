package com.quararex.tt.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a search result keeps search mode when the screen comes back (see onResume).
 */
class SearchClickListener implements AdapterView.OnItemClickListener {

	final MainTTFriendActivity activity;

	SearchClickListener(MainTTFriendActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.mResumeSearch = true;
	}
}

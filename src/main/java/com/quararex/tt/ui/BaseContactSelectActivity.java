/*
 * Base activity for contact lists that holds the ListView reference and, on destroy, logs and
 * drops it before the parent teardown runs.
 */
package com.quararex.tt.ui;

import android.widget.ListView;

import com.quararex.tt.util.AppLogger;

/**
 * Base functionality for activities that include a contact list.
 * 
 */
public class BaseContactSelectActivity extends BaseTTActivity {
	private static final String TAG = "BaseContactSelectActivity";
	protected ListView mListView = null;

	@Override
	protected void onDestroy() {
		AppLogger.debug(TAG, " BaseContactSelectActivity onDestroy    " + this);
		if (mListView != null) {
			mListView = null;
		}
		super.onDestroy();
	}
}

/*
 * On dialog cancel, drops pending message 0 from searchTimeoutHandler, re-arms shake detection and
 * clears the searching flag.
 */
package com.quararex.tt.friend;

import android.content.DialogInterface;

class YinyuanCancelListener implements DialogInterface.OnCancelListener {
	final YinyuanActivity activity;

	YinyuanCancelListener(YinyuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		activity.searchTimeoutHandler.removeMessages(0);
		activity.registerShakeListener();
		activity.searching = false;
	}
}

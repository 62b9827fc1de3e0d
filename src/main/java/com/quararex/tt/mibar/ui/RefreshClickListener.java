package com.quararex.tt.mibar.ui;

import android.view.View;

/**
 * Brings the page back after a load failure.
 */
class RefreshClickListener implements View.OnClickListener {

	final MibarWebActivity activity;

	RefreshClickListener(MibarWebActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.webView != null) {
			activity.webView.clearView();
			activity.webView.reload();
			activity.webView.setVisibility(View.VISIBLE);
			activity.failLayout.setVisibility(View.GONE);
		}
	}
}

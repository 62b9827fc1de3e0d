package com.quararex.tt.mibar.ui;

import android.view.View;

/**
 * Consumes long clicks on the page, so no text selection or context menu appears.
 */
class WebLongClickListener implements View.OnLongClickListener {

	final MibarWebActivity activity;

	WebLongClickListener(MibarWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}

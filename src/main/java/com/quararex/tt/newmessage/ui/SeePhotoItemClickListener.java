package com.quararex.tt.newmessage.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on the picture shows or hides the title bar.
 */
class SeePhotoItemClickListener implements AdapterView.OnItemClickListener {
	final TTMsgSeePhoto activity;

	SeePhotoItemClickListener(TTMsgSeePhoto activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.titleLayout.getVisibility() == View.VISIBLE) {
			activity.titleLayout.setVisibility(View.GONE);
		} else {
			activity.titleLayout.setVisibility(View.VISIBLE);
		}
	}
}

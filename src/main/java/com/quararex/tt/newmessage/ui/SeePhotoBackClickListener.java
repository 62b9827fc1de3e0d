package com.quararex.tt.newmessage.ui;

import android.view.View;

class SeePhotoBackClickListener implements View.OnClickListener {
	final TTMsgSeePhoto activity;

	SeePhotoBackClickListener(TTMsgSeePhoto activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

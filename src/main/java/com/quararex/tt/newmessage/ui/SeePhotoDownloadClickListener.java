package com.quararex.tt.newmessage.ui;

import android.view.View;

class SeePhotoDownloadClickListener implements View.OnClickListener {
	final TTMsgSeePhoto activity;

	SeePhotoDownloadClickListener(TTMsgSeePhoto activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.downloadPicToLocal();
	}
}

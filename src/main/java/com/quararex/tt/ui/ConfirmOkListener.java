package com.quararex.tt.ui;

import android.app.Dialog;
import android.view.View;

import com.quararex.tt.service.SndaTTService;

/**
 * Confirms the cropped picture: the dialog closes and mCropUri is uploaded as a picture of the
 * user's own card.
 */
class ConfirmOkListener implements View.OnClickListener {

	final BaseSelfActivity activity;
	final Dialog dialog;

	ConfirmOkListener(BaseSelfActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		if (activity.mCropUri != null) {
			BaseSelfActivity.isSendingPhoto = true;
			SndaTTService.userDetailsCenter.addHeadPic(activity.mCropUri);
		}
	}
}

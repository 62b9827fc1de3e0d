package com.quararex.tt.friend.baseui;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {

	final BaseFriendActivity activity;
	final Dialog dialog;

	DialogCancelListener(BaseFriendActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}

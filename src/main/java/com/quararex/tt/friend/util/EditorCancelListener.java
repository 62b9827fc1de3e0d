package com.quararex.tt.friend.util;

import android.app.Dialog;
import android.view.View;

class EditorCancelListener implements View.OnClickListener {

	final Dialog dialog;

	EditorCancelListener(Dialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}

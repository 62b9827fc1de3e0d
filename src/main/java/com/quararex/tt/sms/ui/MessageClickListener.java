package com.quararex.tt.sms.ui;

import android.view.View;

/**
 * A tap on the text opens its link, or offers a choice of its links.
 */
class MessageClickListener implements View.OnClickListener {
	final MmsNotifyDialogActivity activity;

	MessageClickListener(MmsNotifyDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onMessageListItemClick();
	}
}

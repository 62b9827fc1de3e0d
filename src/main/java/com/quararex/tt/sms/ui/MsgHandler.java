package com.quararex.tt.sms.ui;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.sms.adapter.ConversationHeaderView;

/**
 * Messages of the list's rows: 1, the list became empty, shows the empty state; 2, a row's
 * batch-delete selection changed, updates the delete and select-all buttons.
 */
class MsgHandler extends Handler {
	final MainMessageActivity activity;

	MsgHandler(MainMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.updateView();
			break;
		case ConversationHeaderView.MSG_BATCH_SELECTION_CHANGED:
			activity.updateBatchDelBtn();
			break;
		default:
			break;
		}
	}
}

package com.quararex.tt.sms.ui;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.net.Uri;

/**
 * Deletes one thread, with all its messages, once the user confirms.
 */
class ConversationDeleteListener implements DialogInterface.OnClickListener {
	static final Uri THREADS_URI = Uri.parse("content://mms-sms/conversations");

	final MainMessageActivity activity;
	final long threadId;

	ConversationDeleteListener(MainMessageActivity activity, long threadId) {
		this.activity = activity;
		this.threadId = threadId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.mQueryHandler.startDelete(1801, null,
				ContentUris.withAppendedId(THREADS_URI, threadId), null, null);
	}
}

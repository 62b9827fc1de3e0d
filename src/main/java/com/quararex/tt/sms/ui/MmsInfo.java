package com.quararex.tt.sms.ui;

import android.content.ContentUris;
import android.net.Uri;

import com.quararex.sms.MessageBoxUtil;

/**
 * The message shown by MmsNotifyDialogActivity, as its starting intent gives it.
 */
class MmsInfo {
	static final Uri MMS_URI = Uri.parse("content://mms");

	final MmsNotifyDialogActivity activity;
	long threadId;
	long msgId;
	String address;
	String body;
	String date;
	int unread;
	boolean isMms;

	MmsInfo(MmsNotifyDialogActivity activity) {
		this.activity = activity;
	}

	/**
	 * The message's own address in the SMS or the MMS provider.
	 */
	Uri getUri() {
		return ContentUris.withAppendedId(isMms ? MMS_URI : MessageBoxUtil.CONTENT_URI, msgId);
	}
}

package com.quararex.tt.newmessage.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

/**
 * Hands the greeting conversations to the list; a result that arrives while the screen is hidden
 * is closed.
 */
class HiQueryHandler extends AsyncQueryHandler {
	final TTMsgHiActivity activity;

	HiQueryHandler(TTMsgHiActivity activity, ContentResolver resolver) {
		super(resolver);
		this.activity = activity;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		if (token == 1701 && activity.isVisible && activity.hiAdapter != null) {
			activity.hiAdapter.changeCursor(cursor);
		} else if (cursor != null) {
			cursor.close();
		}
	}
}

package com.quararex.tt.newmessage.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.view.View;

/**
 * Hands the conversations to the list and shows the empty notice when there are none.
 */
class ConvQueryHandler extends AsyncQueryHandler {
	final TTMsgActivity activity;

	ConvQueryHandler(TTMsgActivity activity, ContentResolver resolver) {
		super(resolver);
		this.activity = activity;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		if (token != 1701 || activity.convAdapter == null) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		activity.convAdapter.changeCursor(cursor);
		boolean empty = cursor == null || cursor.getCount() == 0;
		activity.noMsgLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
	}
}

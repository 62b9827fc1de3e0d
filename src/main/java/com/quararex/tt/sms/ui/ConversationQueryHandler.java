package com.quararex.tt.sms.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

/**
 * Runs the thread list query (token 1701) and thread deletes (token 1801) of the message list
 * off the main thread; a finished delete loads the list again.
 */
class ConversationQueryHandler extends AsyncQueryHandler {
	final MainMessageActivity activity;

	ConversationQueryHandler(MainMessageActivity activity, ContentResolver resolver) {
		super(resolver);
		this.activity = activity;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		if (token == 1701) {
			activity.mListAdapter.changeCursor(cursor);
			activity.setTitle(activity.mTitle);
			activity.setProgressBarIndeterminateVisibility(false);
			activity.updateView();
		} else if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	protected void onDeleteComplete(int token, Object cookie, int result) {
		activity.startAsyncQuery();
	}
}

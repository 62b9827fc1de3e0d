package com.quararex.tt.sms.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.view.View;

/**
 * Shows the messages found by a search; with none found the empty view shows instead of the
 * list. A query given at start is searched at once.
 */
class SearchQueryHandler extends AsyncQueryHandler {
	final SearchActivity activity;

	SearchQueryHandler(SearchActivity activity, ContentResolver resolver, String query) {
		super(resolver);
		this.activity = activity;
		if (query != null && query.length() > 0) {
			activity.mSearchInput.setText(query);
		}
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		if (activity.mListAdapter == null) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		activity.mListAdapter.changeCursor(cursor);
		boolean empty = cursor == null || cursor.getCount() == 0;
		activity.listView.setVisibility(empty ? View.GONE : View.VISIBLE);
		activity.mTextView.setVisibility(empty ? View.VISIBLE : View.GONE);
	}
}

package com.quararex.tt.newmessage.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

/**
 * Greeting conversations over a threads cursor.
 */
public class HiAdapter extends CursorAdapter {
	private HiItemCallback actionCallback;

	public HiAdapter(Context context, Cursor cursor) {
		super(context, cursor, 0);
	}

	public void setActionCallback(HiItemCallback callback) {
		this.actionCallback = callback;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return new TTMsgSayHiItemView(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TTMsgSayHiItemView) view).bind(NotificationAdapterHelper.fromCursor(context, cursor),
				actionCallback);
	}

	/**
	 * Closes the cursor.
	 */
	public void release() {
		changeCursor(null);
	}
}

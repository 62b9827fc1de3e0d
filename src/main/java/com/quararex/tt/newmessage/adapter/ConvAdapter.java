package com.quararex.tt.newmessage.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;

import java.util.HashSet;
import java.util.Set;

/**
 * Conversations over a threads cursor. In batch mode each row has a check box; the checked
 * conversation ids are kept in selectedItems.
 */
public class ConvAdapter extends CursorAdapter {
	public static Set selectedItems = new HashSet();

	private final FriendPicLoader picLoader;
	private ConvActionCallback actionCallback;
	private Handler handler;
	private boolean batchMode;

	public ConvAdapter(Context context, Cursor cursor, FriendPicLoader picLoader) {
		super(context, cursor, 0);
		this.picLoader = picLoader;
	}

	public void setActionCallback(ConvActionCallback callback) {
		this.actionCallback = callback;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setBatchMode(boolean batchMode) {
		this.batchMode = batchMode;
	}

	public void clearSelection() {
		selectedItems.clear();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return new TTMsgConvItemView(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ConvItemData data = new ConvItemData(NotificationAdapterHelper.fromCursor(context, cursor));
		((TTMsgConvItemView) view).bind(data, picLoader, batchMode,
				selectedItems.contains(Long.valueOf(data.getConvId())), actionCallback);
	}

	/**
	 * Closes the cursor and forgets the selection.
	 */
	public void release() {
		changeCursor(null);
		selectedItems.clear();
	}
}

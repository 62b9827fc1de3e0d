package com.quararex.tt.sms.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;

import java.util.HashSet;
import java.util.Set;

/**
 * Messages of one thread, oldest first. A row of the cursor is an SMS unless its
 * "transport_type" column says "mms". In batch mode every row shows a check box; the ids of the
 * checked messages are kept in mBatchDelSet.
 */
public class MessageListAdapter extends CursorAdapter {

	public static Set<Long> mBatchDelSet = new HashSet<Long>();

	private final LayoutInflater mInflater;
	private final ContactPhotoLoader mPhotoLoader;
	private Handler mMsgListItemHandler;
	private boolean mInBatchMode;

	public MessageListAdapter(Context context, Cursor cursor, ContactPhotoLoader photoLoader) {
		super(context, cursor, false);
		mInflater = LayoutInflater.from(context);
		mPhotoLoader = photoLoader;
	}

	public void setMsgListItemHandler(Handler handler) {
		mMsgListItemHandler = handler;
	}

	public void setBatchMode(boolean inBatchMode) {
		mInBatchMode = inBatchMode;
		mBatchDelSet.clear();
		notifyDataSetChanged();
	}

	private static String typeOf(Cursor cursor) {
		int index = cursor.getColumnIndex("transport_type");
		return index >= 0 && "mms".equals(cursor.getString(index)) ? "mms" : "sms";
	}

	public MessageItem getMessageItem(Cursor cursor) {
		MessageItem item = new MessageItem(mContext, typeOf(cursor), cursor, mPhotoLoader);
		int position = cursor.getPosition();
		if (position > 0 && cursor.moveToPrevious()) {
			MessageItem previous = new MessageItem(mContext, typeOf(cursor), cursor, null);
			item.setmLastTime(previous.mToShowTime);
			cursor.moveToPosition(position);
		}
		return item;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		if (view instanceof MessageListItem) {
			MessageListItem listItem = (MessageListItem) view;
			listItem.setMsgListItemHandler(mMsgListItemHandler);
			listItem.bind(getMessageItem(cursor), mInBatchMode, cursor.getPosition());
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mInflater.inflate(R.layout.message_list_item, parent, false);
	}
}

package com.quararex.tt.friendmsg.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.FriendPicLoader;
import com.quararex.tt.dataprovider.ContactInfo;
import com.quararex.tt.friendmsg.dataprovider.CallLogItem;
import com.quararex.tt.makefriend.MakeFriendUserRequests;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend-message conversations: one row per friend with the latest message and its unread
 * count.
 */
public class CallLogAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private long userId;
	private List items = new ArrayList();
	private FriendPicLoader picLoader;

	public CallLogAdapter(Context context, long userId) {
		this.context = context;
		this.userId = userId;
		inflater = LayoutInflater.from(context);
	}

	public void setPicLoader(FriendPicLoader picLoader) {
		this.picLoader = picLoader;
	}

	public void setData(List list) {
		items = list == null ? new ArrayList() : new ArrayList(list);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.friendmsg_calllog_item, null);
		}
		CallLogItem item = (CallLogItem) items.get(position);
		long friendId = item.fromId == userId ? item.toId : item.fromId;
		ImageView photo = (ImageView) convertView.findViewById(R.id.imageview_photo);
		TextView name = (TextView) convertView.findViewById(R.id.textview_nickname);
		TextView content = (TextView) convertView.findViewById(R.id.textview_content);
		TextView time = (TextView) convertView.findViewById(R.id.textview_time);
		TextView unread = (TextView) convertView.findViewById(R.id.textview_unread);

		ContactInfo info = MakeFriendUserRequests.getUserBaseInfo(friendId);
		name.setText(info != null && info.firstName != null ? info.firstName : String.valueOf(friendId));
		content.setText(item.content);
		time.setText(DateUtils.formatDateTime(context, item.time,
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
		if (item.unreadCount > 0) {
			unread.setText(String.valueOf(item.unreadCount));
			unread.setVisibility(View.VISIBLE);
		} else {
			unread.setVisibility(View.GONE);
		}
		if (picLoader != null) {
			picLoader.display(photo, friendId);
		}
		return convertView;
	}
}

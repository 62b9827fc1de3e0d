package com.quararex.tt.friendmsg.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.FriendPicLoader;
import com.quararex.tt.friendmsg.dataprovider.CallLogItem;
import com.quararex.tt.friendmsg.handler.FriendModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages with one friend, oldest first. selectedItem is the row last long-pressed, which the
 * context menu acts on.
 */
public class HistoryAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private long friendSndaId;
	private List items = new ArrayList();
	private FriendPicLoader picLoader;
	private Handler handler;
	public CallLogItem selectedItem;

	public HistoryAdapter(Context context, long friendSndaId) {
		this.context = context;
		this.friendSndaId = friendSndaId;
		inflater = LayoutInflater.from(context);
	}

	public void setPicLoader(FriendPicLoader picLoader) {
		this.picLoader = picLoader;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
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
			convertView = inflater.inflate(R.layout.friendmsg_history_item, null);
		}
		final CallLogItem item = (CallLogItem) items.get(position);
		ImageView photo = (ImageView) convertView.findViewById(R.id.imageview_photo);
		TextView content = (TextView) convertView.findViewById(R.id.textview_content);
		TextView time = (TextView) convertView.findViewById(R.id.textview_time);
		TextView status = (TextView) convertView.findViewById(R.id.textview_status);

		content.setText(item.content);
		time.setText(DateUtils.formatDateTime(context, item.time,
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
		if (item.direction == 1 && item.sendState == 1) {
			status.setText(R.string.friend_msg_send_failed);
			status.setVisibility(View.VISIBLE);
		} else {
			status.setVisibility(View.GONE);
		}
		if (picLoader != null) {
			picLoader.display(photo, item.direction == 1 ? FriendModule.getUserId() : friendSndaId);
		}
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				selectedItem = item;
				return false;
			}
		});
		return convertView;
	}
}

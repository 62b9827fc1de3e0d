package com.quararex.tt.friend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.FriendPicLoader;
import com.quararex.tt.dataprovider.FriendInfo;

import java.util.List;

/**
 * A row per FriendInfo of the follow screen's lists: picture, name (the id when there is none),
 * signature, and the mark for a mutual follow (relation 3). The list is the screen's own and is
 * read live.
 */
abstract class FollowListAdapter extends BaseAdapter {

	final Context context;
	private final LayoutInflater inflater;
	private final List friends;
	private FriendPicLoader picLoader;

	FollowListAdapter(Context context, List friends) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.friends = friends;
	}

	public void setPicLoader(FriendPicLoader picLoader) {
		this.picLoader = picLoader;
	}

	public int getCount() {
		return friends.size();
	}

	public Object getItem(int position) {
		return position >= 0 && position < friends.size() ? friends.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.friend_list_item, null);
		}
		FriendInfo friend = (FriendInfo) friends.get(position);
		String name = friend.getName();
		((TextView) convertView.findViewById(R.id.textview_nickname))
				.setText(TextUtils.isEmpty(name) ? String.valueOf(friend.userId) : name);
		convertView.findViewById(R.id.textview_id).setVisibility(View.GONE);
		convertView.findViewById(R.id.imageview_calllog_type).setVisibility(View.GONE);
		String sign = friend.getSignature();
		((TextView) convertView.findViewById(R.id.textview_signature)).setText(sign == null ? "" : sign);
		convertView.findViewById(R.id.imageview_care_each)
				.setVisibility(friend.relation == 3 ? View.VISIBLE : View.GONE);
		bindAction((Button) convertView.findViewById(R.id.button_add_friend), friend);
		if (picLoader != null) {
			picLoader.display((ImageView) convertView.findViewById(R.id.imageview_photo), friend.userId);
		}
		return convertView;
	}

	abstract void bindAction(Button addButton, FriendInfo friend);
}

package com.quararex.tt.friend.widget;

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
 * The blocked friends: picture, and the name (the id when there is none). The list is the
 * screen's own and is read live.
 */
public class BlacklistAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List friends;
	private FriendPicLoader picLoader;

	public BlacklistAdapter(Context context, List friends) {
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
		return friends.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.makefriend_backlist_item, null);
		}
		FriendInfo friend = (FriendInfo) friends.get(position);
		ImageView photoView = (ImageView) convertView.findViewById(R.id.imageview_photo);
		TextView nameView = (TextView) convertView.findViewById(R.id.textview_blacklist_item_nickname);
		Button unblackButton = (Button) convertView.findViewById(R.id.btn_unblack);
		unblackButton.setVisibility(View.GONE);
		String name = friend.getName();
		nameView.setText(TextUtils.isEmpty(name) ? String.valueOf(friend.userId) : name);
		if (picLoader != null) {
			picLoader.display(photoView, friend.userId);
		}
		return convertView;
	}
}

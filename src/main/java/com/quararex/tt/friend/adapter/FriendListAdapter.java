package com.quararex.tt.friend.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.quararex.tt.dataprovider.FriendInfo;

import java.util.List;

/**
 * The users this account follows; they need no follow button.
 */
public class FriendListAdapter extends FollowListAdapter {

	public FriendListAdapter(Context context, List friends) {
		super(context, friends);
	}

	void bindAction(Button addButton, FriendInfo friend) {
		addButton.setVisibility(View.GONE);
	}
}

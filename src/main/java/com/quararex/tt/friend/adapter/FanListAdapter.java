package com.quararex.tt.friend.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.quararex.tt.dataprovider.FriendInfo;

import java.util.List;

/**
 * The users that follow this account; a fan not followed back (relation other than 3) gets a
 * button that asks to follow it.
 */
public class FanListAdapter extends FollowListAdapter {

	public FanListAdapter(Context context, List friends) {
		super(context, friends);
	}

	void bindAction(Button addButton, FriendInfo friend) {
		if (friend.relation == 3) {
			addButton.setVisibility(View.GONE);
			return;
		}
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new FollowBackClickListener(context, friend.userId));
	}
}

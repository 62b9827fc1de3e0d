package com.quararex.tt.friend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a friend or fan opens the card of that user; header rows are not counted.
 */
class FriendItemClickListener implements AdapterView.OnItemClickListener {

	final FriendFollowActivity activity;

	FriendItemClickListener(FriendFollowActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		long sndaId = activity.getItemId(position - activity.listView.getHeaderViewsCount());
		if (sndaId == 0) {
			return;
		}
		Intent intent = new Intent(activity, FriendcardActivity.class);
		intent.putExtra("sndaid", sndaId);
		activity.startActivity(intent);
	}
}

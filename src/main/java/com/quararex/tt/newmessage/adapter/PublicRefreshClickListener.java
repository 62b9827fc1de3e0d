package com.quararex.tt.newmessage.adapter;

import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.friendlist.MpUrlBuilder;
import com.quararex.tt.newmessage.friendlist.NewsInterface;

/**
 * Retry of a public message that failed to load: it is marked loading, requested again and the
 * row shows the loading panel.
 */
class PublicRefreshClickListener implements View.OnClickListener {
	final TTMsgComposeItemView view;
	final long fromId;
	final long ownerId;

	PublicRefreshClickListener(TTMsgComposeItemView view, long fromId, long ownerId) {
		this.view = view;
		this.fromId = fromId;
		this.ownerId = ownerId;
	}

	@Override
	public void onClick(View v) {
		NewsInterface.getInstance().markFavorite(fromId, ownerId);
		MpUrlBuilder.sendChatEvent(view.chatId, view.groupChat, fromId, ownerId);
		view.findViewById(R.id.layout_public_loading).setVisibility(View.VISIBLE);
		view.findViewById(R.id.layout_public_fail).setVisibility(View.GONE);
	}
}

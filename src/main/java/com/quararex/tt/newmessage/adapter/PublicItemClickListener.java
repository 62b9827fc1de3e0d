package com.quararex.tt.newmessage.adapter;

import android.view.View;

import com.quararex.tt.newmessage.account.PublicPicModule;
import com.quararex.tt.newmessage.dataprovider.MessageEntry;
import com.quararex.tt.newmessage.friendlist.MpUrlBuilder;
import com.quararex.tt.newmessage.manager.MessageManager;
import com.quararex.tt.newmessage.uipublic.ExplorerActivity;

/**
 * Opens one article of a public message in the explorer; a missing URL does nothing.
 */
class PublicItemClickListener implements View.OnClickListener {
	final TTMsgComposeItemView view;
	final long fromId;
	final long ownerId;
	final MessageEntry part;

	PublicItemClickListener(TTMsgComposeItemView view, long fromId, long ownerId, MessageEntry part) {
		this.view = view;
		this.fromId = fromId;
		this.ownerId = ownerId;
		this.part = part;
	}

	@Override
	public void onClick(View v) {
		String url = MpUrlBuilder.buildShowMsgUrl(fromId, ownerId, part.getEndTime());
		if (url == null || url.length() == 0)
			return;
		ExplorerActivity.launchActivity(view.context, MessageManager.getDisplayName(fromId), url,
				part.getTitle(), part.getBody(), part.getExtra(),
				PublicPicModule.getInstance().getLocalPath(part.getExtra()), fromId, ownerId,
				part.getEndTime());
	}
}

/*
 * Outgoing forwarded article row. The message content is parsed into a three-part id range and the
 * matching news entry is looked up. Either the thumbnail layout is filled from that entry or a
 * progress layout is shown. When the entry is not found locally, MpUrlBuilder.sendChatEvent is
 * called with the MessageAdapter's peerId and groupChat and the first two parts of the range.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.newmessage.account.PublicMsgJsonParser;
import com.quararex.tt.newmessage.account.RangeHolder;
import com.quararex.tt.newmessage.dataprovider.MessageEntry;
import com.quararex.tt.newmessage.friendlist.MpUrlBuilder;
import com.quararex.tt.newmessage.friendlist.NewsInterface;

/**
 * 自己发送的转发图文类型
 * 
 */
public class RightPubFwdItem extends BaseSendItem {

	LinearLayout pubContainer;

	View thumbLayout;

	View progressLayout;

	TextView titleView;

	ImageView thumbImage;

	TextView titleRight;

	TextView contentView;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param parent
	 */
	RightPubFwdItem(Context context, ViewGroup parent) {
		super(context, parent);

		layoutRes = R.layout.chatting_item_right_pubfwd;
	}

	@Override
	public void clearView() {
		super.clearView();

		pubContainer = (LinearLayout) itemView
				.findViewById(R.id.msg_content_pubfwd_right);
		pubContainer.setOnClickListener(clickHandler);
		pubContainer.setOnLongClickListener(clickHandler);

		thumbLayout = pubContainer.findViewById(R.id.layout_public_thumb);
		progressLayout = pubContainer.findViewById(R.id.layout_public_progress);

		titleView = (TextView) pubContainer.findViewById(R.id.textview_title_whole);
		thumbImage = (ImageView) pubContainer.findViewById(R.id.imageview_image);
		titleRight = (TextView) pubContainer.findViewById(R.id.textview_title_right);
		contentView = (TextView) pubContainer.findViewById(R.id.textview_content);
	}

	@Override
	public void refresh() {
		super.refresh();

		// A null range hides both layouts, so a reused row drops an earlier article.
		RangeHolder range = PublicMsgJsonParser.parseMsgIds(message.getContent());
		if (range != null) {
			// All three parts select the entry; null means it is not stored locally.
			MessageEntry thumbInfo = NewsInterface.getInstance().findNews(range.first, range.second,
					range.third);

			boolean requestThumbInfo = false;
			if (thumbInfo == null) {
				// listener must already be bound, since its peerId and groupChat are read here.
				MpUrlBuilder.sendChatEvent(listener.peerId, listener.groupChat,
						range.first, range.second);
				requestThumbInfo = false;
			} else {
				requestThumbInfo = true;
			}

			// True only when the entry was found; bindPublicNews then fills the title, side title,
			// content and image from it.
			if (requestThumbInfo) {
				thumbLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);

				ChatTextFormatter.bindPublicNews(thumbInfo, titleView, titleRight,
						contentView, thumbImage);
			} else {
				thumbLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
			}
		} else {
			thumbLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
		}
	}
}

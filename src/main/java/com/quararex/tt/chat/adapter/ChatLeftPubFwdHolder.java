/*
 * Binds a received chat row whose content refers to a forwarded public-account article. clearView
 * looks up the row's views and wires the container's clicks to the shared clickHandler, and
 * refresh needs those lookups to have run. refresh parses three ids from the message content and
 * looks the article up in NewsInterface. A found entry is drawn into the title, content and
 * thumbnail views. A missing one shows the progress layout and has MpUrlBuilder send a chat event
 * for the first two ids.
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
import com.quararex.tt.newmessage.dataprovider.MessageEntry;
import com.quararex.tt.newmessage.account.PublicMsgJsonParser;
import com.quararex.tt.newmessage.account.RangeHolder;
import com.quararex.tt.newmessage.friendlist.MpUrlBuilder;
import com.quararex.tt.newmessage.friendlist.NewsInterface;

public class ChatLeftPubFwdHolder extends AvatarChatHolder{
	LinearLayout container;
	
	View thumbLayout;
	View progressLayout;
	TextView titleText;
	ImageView thumbImage;
	TextView rightTitleText;
	TextView contentText;
	
	/**
	 * The constructor only picks the row layout; the views are resolved later in clearView.
	 */
	ChatLeftPubFwdHolder(Context context, ViewGroup parent) {
        super(context, parent);
        layoutRes = R.layout.chatting_item_left_pubfwd;
    }

	@Override
	public void clearView() {
		super.clearView();
		
		container = (LinearLayout) itemView.findViewById(R.id.msg_content_pubfwd_left);
		container.setOnClickListener(clickHandler);
		container.setOnLongClickListener(clickHandler);

		thumbLayout = container.findViewById(R.id.layout_public_thumb);
		progressLayout = container.findViewById(R.id.layout_public_progress);
		titleText = (TextView)container.findViewById(R.id.textview_title_whole);
		thumbImage = (ImageView)container.findViewById(R.id.imageview_image);
		rightTitleText = (TextView)container.findViewById(R.id.textview_title_right);
		contentText = (TextView)container.findViewById(R.id.textview_content);
	}
	
	@Override
	public void refresh() {		
		super.refresh();
		
		RangeHolder id = PublicMsgJsonParser.parseMsgIds(message.getContent());
		// Unparseable content clears the previous bind's views and hides both layouts before returning.
		if(id == null){
			titleText.setText("");
			rightTitleText.setText("");
			contentText.setText("");
			thumbImage.setImageDrawable(null);
			thumbLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
			return;
		}
		
		boolean bHasData = true;
		// All three parsed ids key the lookup, but only the first two go into the event sent on a
		// miss.
		MessageEntry item = NewsInterface.getInstance().findNews(id.first, id.second, id.third);
		// Nothing records that the event was sent, so it goes out again on each refresh of this
		// row while the entry is still absent.
		if(item == null){
			bHasData = false;
			MpUrlBuilder.sendChatEvent(listener.peerId, listener.groupChat, id.first, id.second);
		}
		
		if(bHasData){
			thumbLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			
			ChatTextFormatter.bindMessageEntry(
				item, titleText, rightTitleText, contentText, thumbImage);
		}else{
			// The progress layout stays up until a later refresh finds the entry and switches back
			// to the thumbnail layout.
			thumbLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
}

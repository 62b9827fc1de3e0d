/*
 * Click handler for one public-account article card. It builds a message URL from the owner id,
 * node and the entry's end time. When that URL is non-empty it opens ExplorerActivity with the
 * formatted account name as title, the entry's title, body and image URL, the image's local path,
 * and the same id, node and end time.
 */
package com.quararex.tt.chat.adapter;

import android.view.View;

import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.newmessage.dataprovider.MessageEntry;
import com.quararex.tt.newmessage.account.PublicPicModule;
import com.quararex.tt.newmessage.friendlist.MpUrlBuilder;
import com.quararex.tt.newmessage.uipublic.ExplorerActivity;

class PublicItemClickListener implements View.OnClickListener{
	final ChatPublicHolder owner;
	final long id;
	final long node;
	final MessageEntry entry;
	
	PublicItemClickListener(ChatPublicHolder owner, long id, long node, MessageEntry entry){
		this.owner = owner;
		this.id = id;
		this.node = node;
		this.entry = entry;
	}
	
	@Override
	public void onClick(View v) {
		String url = MpUrlBuilder.buildShowMsgUrl(id, node, entry.getEndTime());
		String title = ChatTextFormatter.formatOpponentName(id);
		
		// A null or empty URL makes the tap do nothing.
		if((url != null) && (url.length() > 0)){
			ExplorerActivity.launchActivity(owner.context, 
				title, 
				url, 
				entry.getTitle(), 
				entry.getBody(), 
				entry.getExtra(), 
				PublicPicModule.getInstance().getLocalPath(entry.getExtra()),
				id, 
				node, 
				entry.getEndTime());
		}
	}
}

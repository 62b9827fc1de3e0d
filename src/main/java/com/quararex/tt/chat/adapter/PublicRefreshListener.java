/*
 * Handles the retry button of a failed public news load. If the news list for the id and node is
 * now cached, it only asks the adapter to redraw. Otherwise it flags the pair favorite, which
 * makes ChatPublicHolder show the spinner on the next bind, sends the chat event again and then
 * redraws.
 */
package com.quararex.tt.chat.adapter;

import android.view.View;

import com.quararex.tt.newmessage.dataprovider.MessageListEntry;
import com.quararex.tt.newmessage.friendlist.MpUrlBuilder;
import com.quararex.tt.newmessage.friendlist.NewsInterface;

class PublicRefreshListener implements View.OnClickListener{
	
	final ChatPublicHolder owner;
	final long id;
	final long node;
	
	PublicRefreshListener(ChatPublicHolder owner, long id, long node){
		this.owner = owner;
		this.id = id;
		this.node = node;
	}

	@Override
	public void onClick(View v) {
		MessageListEntry list = 
			NewsInterface.getInstance().getNewsData(id, node);
		
		if((list != null) && 
			(list.getItems() != null) &&
			(list.getItems().size() > 0)){
			owner.listener.notifyDataSetChanged();
		}else{
			NewsInterface.getInstance().markFavorite(id, node);
			MpUrlBuilder.sendChatEvent(owner.listener.peerId, owner.listener.groupChat, id, node);
			owner.listener.notifyDataSetChanged();
		}
	}
	
}

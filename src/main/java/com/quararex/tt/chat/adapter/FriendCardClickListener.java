/*
 * Click handler that opens the friend card dialog for the sender of the holder's message. It
 * passes the owner id, that id's formatted name, the chat source type and a flag for the network
 * type.
 */
package com.quararex.tt.chat.adapter;

import android.view.View;

import com.quararex.tt.chat.ui.ChattingActivity;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;

class FriendCardClickListener implements View.OnClickListener {

	final BaseChatItem holder;

	FriendCardClickListener(BaseChatItem holder) {
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		// The flag is true only when the network type equals 3, and it is passed as the Wi-Fi
		// flag.
		boolean isWifiConnected = NetWorkUtil.getNetWorkAliveType() == 3;
		FriendCardDialogActivity.start(holder.context, isWifiConnected,
				holder.message.getOwnerId(),
				ChatTextFormatter.formatUserName(holder.message
						.getOwnerId()), ChattingActivity.chatSourceType);
	}
}

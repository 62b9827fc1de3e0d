/*
 * An Android Handler that, for message code 24577, reads a public message's sender, group flag and
 * ids from the message Bundle and asks PublicMsgModule to load its details; other codes are only
 * logged.
 */
package com.quararex.tt.newmessage.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;

class MessageHandler extends Handler{
	
	MessageHandler(PublicHandlerThread owner){
		this.owner = owner;
	}
	@Override
	public void handleMessage(Message msg){
		Bundle data = msg.getData();
		AppLogger.debug(PublicHandlerDispatcher.tag,"handleMessage"+msg.what);
		switch (msg.what) {
		case 24577:
		{
			// Missing keys read as 0, and a missing bGroup as false, so the load still runs with
			// default ids.
			long fromId = data.getLong("uFromId",0);
			boolean bGroup = data.getBoolean("bGroup");
			long pid = data.getLong("pid",0);
			long msgId = data.getLong("msgid",0);
			// Both values are read when the message is handled, not when it was posted.
			long selfImid = MessageInterface.getSelfImid();
			long token = MessageInterface.getThirdToken(1);
			PublicMsgModule.getInstance().loadPublicMsgDetail(fromId,bGroup,pid,msgId,selfImid,token);
			break;
		}
		default:
			break;
		}
		AppLogger.debug(PublicHandlerDispatcher.tag,"handleMessage end "+msg.what);
	}
	private final PublicHandlerThread owner;
}

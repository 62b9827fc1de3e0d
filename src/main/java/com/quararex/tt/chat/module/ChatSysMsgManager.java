/*
 * Holds a process-wide map of system messages loaded from SystemMessageDb, and turns one entry
 * into a local incoming chat message. getInstance lazily creates the single instance with
 * double-checked locking on a volatile field. All map access is synchronized on that instance.
 * sendSysMsg reloads the whole map on each call before its lookup.
 */
package com.quararex.tt.chat.module;

import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.dataprovider.SystemMessageDb;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;

import java.util.HashMap;

public class ChatSysMsgManager {
	
	/**
	 * Raw map; lookups pass a long that is boxed to Long, so entries must be keyed by Long for get
	 * to match.
	 */
	private HashMap sysMsgMap = new HashMap();

	private static volatile ChatSysMsgManager instance;

	public static ChatSysMsgManager getInstance() {
		if (instance == null) {
			synchronized (ChatSysMsgManager.class) {
				if (instance == null) {
					instance = new ChatSysMsgManager();
				}
			}
		}
		return instance;
	}
		
	synchronized public ContactInfo2 getSysMsg(long key){
		return (ContactInfo2) sysMsgMap.get(key);
	}

	synchronized public void reloadMap() {
		sysMsgMap = SystemMessageDb.getAllMessageMap(TTApp.appContext);
	}
	
	synchronized public void sendSysMsg(long msgId) {
		AppLogger.debug("ChatSysMsgManager", "" + msgId);
		// The map is replaced, not merged, so this call also refreshes what getSysMsg returns.
		sysMsgMap = SystemMessageDb.getAllMessageMap(TTApp.appContext);
		ContactInfo2 msg = (ContactInfo2) sysMsgMap.get(msgId);
		if (msg != null) {
			ChatMessage message = new SingleChatMessage();
			message.setOwnerId(10000L);					
			message.setTargetId(MessageInterface.getSelfImid());				
			message.setTime(MessageInterface.getServerTime());
			message.setState(17);
			// Stored type 9 becomes message type 5 carrying the entry's text; any other type
			// becomes type 16 carrying the id as a string, e.g. id 42 gives content "42".
			if(msg.type == 9){
				message.setType((short)5);
				message.setContent(msg.content);				
			}
			else{
				message.setType((short)16);
				message.setContent(String.valueOf(msgId));			
			}
			// The task is built with isSending false, so the message takes the receiving path.
			new ChatSendTask(message).start();
		}
	}
}

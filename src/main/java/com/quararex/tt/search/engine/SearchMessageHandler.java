/*
 * Runs search work on a message thread by mapping each message's what code to a call on the
 * SearchCenter singleton, with arguments read from the message Bundle. The codes are: 1 open for
 * uId, 2 release, 3 search with strKey, searchTypes and a serializable callback, 4 and 5 add or
 * remove a chatItem, 6 remove a user by thread_id, 7 and 8 update or remove by groupId, 9 update
 * users from userInfoArray, and 10 remove a user record by uId.
 */
package com.quararex.tt.search.engine;

import android.os.Bundle;
import android.os.Message;

import com.quararex.tt.TTApp;
import com.quararex.tt.newmessage.account.ChatMessage;

public class SearchMessageHandler extends MessageThread {

	public SearchMessageHandler(String name) {
		super(name);
	}

	@Override
	public boolean handleMessage(Message msg) {
		int what = msg.what;
		Bundle data = msg.getData();
		switch (what) {
		case 1: {
			long userId = data.getLong("uId");
			SearchCenter.getInstance().open(TTApp.appContext, userId);
		}
			break;
		case 2: {
			SearchCenter.getInstance().release();
		}
			break;
		case 3: {
			String strKey = data.getString("strKey");
			int[] searchTypes = data.getIntArray("searchTypes");
			SearchCallback callback = (SearchCallback) data
					.getSerializable("callback");
			SearchCenter.getInstance()
					.startSearch(strKey, searchTypes, callback);
		}
			break;
		case 4: {
			com.quararex.tt.chat.module.ChatMessage chatItem = (com.quararex.tt.chat.module.ChatMessage) data.getSerializable("chatItem");
			SearchCenter.getInstance().addChat(chatItem);
			break;
		}
		case 5: {
			com.quararex.tt.chat.module.ChatMessage chatItem = (com.quararex.tt.chat.module.ChatMessage) data.getSerializable("chatItem");
			SearchCenter.getInstance().removeChat(chatItem);
			break;
		}
		case 6: {
			long threadId = data.getLong("thread_id");
			SearchCenter.getInstance().removeUser(threadId);
			break;
		}
		case 7: {
			long groupId = data.getLong("groupId");
			SearchCenter.getInstance().updateGroup(groupId);
			break;
		}
		case 8: {
			long groupId = data.getLong("groupId");
			SearchCenter.getInstance().removeGroup(groupId);
			break;
		}
		case 9: {
			ChatMessage[] userList = (ChatMessage[]) data
					.getSerializable("userInfoArray");
			SearchCenter.getInstance().updateUsers(userList);
			break;
		}
		case 10: {
			long userId = data.getLong("uId");
			SearchCenter.getInstance().removeUserRecord(userId);
			break;
		}
		}
		// Every message, handled or not, is then passed to MessageThread.handleMessage, and its
		// result is returned; unknown codes reach only this call.
		return super.handleMessage(msg);
	}

}

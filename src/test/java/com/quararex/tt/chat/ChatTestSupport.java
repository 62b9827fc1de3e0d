package com.quararex.tt.chat;

import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.database.ChatThreadProvider;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.db.AccountWork;
import com.quararex.tt.util.AppPreferences;

/**
 * The signed-in account that the chat database belongs to. The app keeps its data folder in a
 * static final for the whole run, so each test signs in as a new account to get its own database.
 */
public class ChatTestSupport {

	private static long next = 100000L + System.nanoTime() % 1000000L * 10L;

	public static synchronized long signIn() {
		ContactProfile self = new ContactProfile();
		self.updateTime = ++next;
		AccountWork.saveAccountInfo(self);
		AppPreferences.getInstance().setFirstStartStatus(false);
		ChatMessageFacade.init();
		return self.updateTime;
	}

	/** A single-chat thread row, as the threads table keeps it, loaded into the thread cache. */
	public static long thread(long peer, String content, int hi) {
		ChatMessageRecord t = new ChatMessageRecord();
		t.setMsgType(0);
		t.setFromId(peer);
		t.setContent(content);
		t.setSubType((short) 1);
		t.setReadFlag(4);
		t.setSendFlag(hi);
		t.setSendTime(System.currentTimeMillis());
		long id = ChatThreadProvider.createThread(t);
		ChatMessageFacade.init();
		return id;
	}
}

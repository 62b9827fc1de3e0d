package com.quararex.tt.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.database.ChatThreadProvider;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.db.AccountWork;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

	static final long SELF = 1001L;
	static final long PEER = 2002L;

	@Before
	public void signIn() {
		ContactProfile self = new ContactProfile();
		self.updateTime = SELF;
		AccountWork.saveAccountInfo(self);
	}

	static long thread(long peer, String content, int hi) {
		ChatMessageRecord t = new ChatMessageRecord();
		t.setMsgType(0);
		t.setFromId(peer);
		t.setContent(content);
		t.setStatus(4);
		t.setSubType((short) 1);
		t.setReadFlag(4);
		t.setSendFlag(hi);
		t.setSendTime(System.currentTimeMillis());
		long id = ChatThreadProvider.createThread(t);
		ChatMessageFacade.init();
		return id;
	}

	@Test
	public void listShowsThreadsOfTheChatDatabase() {
		thread(PEER, "hello there", 0);
		ChatListActivity a = Robolectric.buildActivity(ChatListActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) a.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("hello there", ((TextView) row.findViewById(R.id.textview_content)).getText().toString());
	}
}

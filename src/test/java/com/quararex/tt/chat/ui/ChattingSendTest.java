package com.quararex.tt.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.quararex.tt.R;
import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** A text sent from the chat screen, signed in to the replacement server, and the server's answer to it. */
@RunWith(RobolectricTestRunner.class)
public class ChattingSendTest {

	static final long PEER = 2002L;
	StubServer server;
	ServiceController<SndaTTService> service;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		service = ChatTestSupport.logIn(ChatTestSupport.signIn());
	}

	@After
	public void tearDown() {
		service.destroy();
		server.close();
		System.clearProperty("tt.server.port");
	}

	/** The stored message once it leaves the sending states (0 to 2), or the last seen after 60 s. */
	static ChatMessage settled(long peer) throws InterruptedException {
		ChatMessage m = null;
		for (int i = 0; i < 1200 && (m == null || m.getState() <= 2); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			long thread = ChatInfoInvoke.getThreadId(peer, 0);
			m = thread == 0 ? null : ChatMessageFacade.getLastMessage(thread, 0);
		}
		return m;
	}

	@Test
	public void sentTextIsConfirmedByTheServersAnswer() throws Exception {
		ChattingActivity a = ChattingTest.open(PEER);
		((EditText) a.findViewById(R.id.chatting_input)).setText("see you [smile]");
		a.findViewById(R.id.chatting_send_btn).performClick();
		ChatMessage m = settled(PEER);
		assertNotNull(m);
		assertEquals(4, m.getState());
		// the message id that the server gave it (its first)
		assertEquals(1, m.getSenderId());
	}
}

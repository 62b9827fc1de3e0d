package com.quararex.tt.chat.module.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;

/**
 * Group messages kept for the app's account while it was away: after it signs in, the app's
 * offline chain (group counts, message ids, contents) fetches them into the group's conversation
 * and acknowledges the group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupOfflineTest {

	static final long A = 1001;
	StubServer server;
	ServiceController<SndaTTService> service;
	Peer a;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		a = new Peer(server, A);
	}

	@After
	public void tearDown() throws Exception {
		a.close();
		service.destroy();
		server.close();
		System.clearProperty("tt.server.port");
	}

	@Test
	public void groupMessagesKeptWhileAwayAreFetchedAfterSignIn() throws Exception {
		long self = ChatTestSupport.signIn();
		long group = a.createGroup("Team", self);

		a.sayInGroup(group, 11, (short) 1, "news from the trip");
		a.next(8461);

		service = ChatTestSupport.online();
		AccountModule.getInstance().loginByThirdAccount(null, self, "token");
		for (int i = 0; i < 1200 && server.lastReceived(8486) == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		byte[] receipt = server.lastReceived(8486);
		assertNotNull(receipt);
		assertEquals(1, ByteBuffer.wrap(receipt).getInt(48));
		assertEquals(group, ByteBuffer.wrap(receipt).getLong(52));

		ChatMessage m = null;
		for (int i = 0; i < 1200 && m == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			long thread = ChatInfoInvoke.getThreadId(group, 1);
			m = thread == 0 ? null : ChatMessageFacade.getLastMessage(thread, 1);
		}
		assertNotNull(m);
		assertEquals("news from the trip", m.getContent());
	}
}

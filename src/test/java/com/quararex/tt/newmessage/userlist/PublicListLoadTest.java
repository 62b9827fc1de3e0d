package com.quararex.tt.newmessage.userlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.packet2.RelayReq;
import com.quararex.tt.newmessage.packet2.ListResponse;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.stubs.server.StubServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The friend and public list loads that follow a sign-in to the replacement server, and what the
 * end of the public load starts: the pull of the messages kept while the app was away.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicListLoadTest {

	static final long A = 3003L, PUB = 7007L, FRIEND = 7201L;
	StubServer server;
	ServiceController<SndaTTService> service;
	long self;
	Peer a;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		self = ChatTestSupport.signIn();
		SignedIn.as(self, "me");
		a = new Peer(server, A);
	}

	@After
	public void tearDown() throws Exception {
		a.close();
		if (service != null) {
			service.destroy();
		}
		server.close();
		System.clearProperty("tt.server.port");
	}

	/** The texts of the conversation with A, once it holds at least this many, or after about a minute. */
	static List<String> conversation(int atLeast) throws InterruptedException {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < 1200; i++) {
			ShadowLooper.idleMainLooper();
			long thread = ChatInfoInvoke.getThreadId(A, 0);
			List<?> l = thread == 0 ? null : ChatMessageFacade.getMessagesByThread(thread, 100, 0);
			texts.clear();
			if (l != null) {
				for (Object m : l) {
					texts.add(((ChatMessage) m).getContent());
				}
			}
			if (texts.size() >= atLeast) {
				break;
			}
			Thread.sleep(50);
		}
		return texts;
	}

	/** The last packet of this command that the server received, once there is one. */
	byte[] received(int command) throws InterruptedException {
		for (int i = 0; i < 1200 && server.lastReceived(command) == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		return server.lastReceived(command);
	}

	static long publicVersion() throws InterruptedException {
		for (int i = 0; i < 1200 && FriendSettings.getInstance().getPublicVersion() == 0; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		return FriendSettings.getInstance().getPublicVersion();
	}

	/** The account follows the friend from another of its clients (8208, as sendAddFriend writes it). */
	void followFromOtherClient(long friend) throws Exception {
		try (Peer other = new Peer(server, self)) {
			RelayReq follow = new RelayReq();
			follow.userId = self;
			follow.peerId = friend;
			follow.count = 0x101;
			ByteBuffer buf = ByteBuffer.allocate(follow.size());
			follow.write(buf, (short) 48);
			other.send(buf);
			assertEquals(8209, Peer.command(other.read()));
		}
	}

	@Test
	public void afterSignInThePublicListLoadsAndAMessageKeptWhileAwayIsInTheConversationOnce() throws Exception {
		server.addPublic(self, PUB);
		followFromOtherClient(FRIEND);
		long id = a.sendText(self, "while you were away");
		service = ChatTestSupport.logIn(self);

		assertEquals(2, publicVersion());
		// the friend list load, which came first, keeps the follow's relation
		assertTrue(UserInfoInterface.isUserSubscribed(FRIEND));
		assertNotNull(received(8246));
		// the login push and the pull both hand it over: a second copy would show within a minute
		List<String> texts = conversation(2);
		assertEquals(texts.toString(), 1, texts.size());
		assertEquals("while you were away", texts.get(0));
		assertNotNull(ChatMessageFacade.getMessageByMsgIdAndType(0L, id, 0));
	}

	@Test
	public void aFailedPageEndsTheLoadWithoutSavingItsVersion() throws Exception {
		PublicListManager m = new PublicListManager(new PublicListListener());
		UserListCenter.getInstance().publicManager = m;
		m.onNeedUpdate(5);
		ListResponse r = new ListResponse();
		r.resultCode = 0;
		r.uid = m.pager.requestId;
		r.fieldF = 16;
		EventBus.getDefault().post(r);

		assertNull(UserListCenter.getInstance().publicManager);
		assertEquals(0, FriendSettings.getInstance().getPublicVersion());
		assertNull(m.pager);
	}
}

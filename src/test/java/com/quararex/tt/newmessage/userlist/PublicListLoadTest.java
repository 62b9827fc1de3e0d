package com.quararex.tt.newmessage.userlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatRelayTest;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.packet2.RelayReq;
import com.quararex.tt.newmessage.packet2.ListResponse;
import com.quararex.tt.newmessage.packet2.MsgDetail;
import com.quararex.tt.newmessage.packet2.NestedBlock;
import com.quararex.tt.newmessage.packet2.ProfileUpdateRequest;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.stubs.server.StubServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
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
	Socket a;
	DataOutputStream aOut;
	DataInputStream aIn;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		self = ChatTestSupport.signIn();
		SignedIn.as(self, "me");
		a = new Socket("127.0.0.1", server.getPort());
		aOut = new DataOutputStream(a.getOutputStream());
		aIn = new DataInputStream(a.getInputStream());
		ProfileUpdateRequest login = new ProfileUpdateRequest();
		ByteBuffer buf = ByteBuffer.allocate(login.getSize());
		login.writeTo(buf, A);
		ChatRelayTest.frame(aOut, buf.array());
		assertEquals(8593, ChatRelayTest.command(ChatRelayTest.read(aIn)));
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

	void signInApp() throws Exception {
		service = Robolectric.buildService(SndaTTService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		for (int i = 0; i < 1200 && !SndaTTService.msgCenter.isNetWorkConnected(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		AccountModule.getInstance().loginByThirdAccount(null, self, "token");
		for (int i = 0; i < 1200 && !MessageInterface.isMsgReady(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	long sendFromA(String text) throws Exception {
		MsgDetail msg = new MsgDetail();
		msg.msgId = 9;
		msg.time = A;
		msg.seq = self;
		msg.shortA = 1;
		msg.byteA = 1;
		msg.text = text;
		NestedBlock send = new NestedBlock();
		send.payload = msg;
		ByteBuffer buf = ByteBuffer.allocate(send.getSize());
		send.writeTo(A, buf);
		ChatRelayTest.frame(aOut, buf.array());
		ByteBuffer ack = ByteBuffer.wrap(ChatRelayTest.read(aIn));
		assertEquals(8244, ChatRelayTest.command(ack.array()));
		return ack.getLong(40 + 12);
	}

	/** The texts of the conversation with A, once it holds at least this many, or after about a minute. */
	static List<String> conversation(int atLeast) throws InterruptedException {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < 1200; i++) {
			ShadowLooper.idleMainLooper();
			long thread = ChatInfoInvoke.getThreadLastMsgId(A, 0);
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
		try (Socket other = new Socket("127.0.0.1", server.getPort())) {
			DataOutputStream out = new DataOutputStream(other.getOutputStream());
			DataInputStream in = new DataInputStream(other.getInputStream());
			ProfileUpdateRequest login = new ProfileUpdateRequest();
			ByteBuffer buf = ByteBuffer.allocate(login.getSize());
			login.writeTo(buf, self);
			ChatRelayTest.frame(out, buf.array());
			assertEquals(8593, ChatRelayTest.command(ChatRelayTest.read(in)));
			RelayReq follow = new RelayReq();
			follow.userId = self;
			follow.peerId = friend;
			follow.count = 0x101;
			buf = ByteBuffer.allocate(follow.size());
			follow.write(buf, (short) 48);
			ChatRelayTest.frame(out, buf.array());
			assertEquals(8209, ChatRelayTest.command(ChatRelayTest.read(in)));
		}
	}

	@Test
	public void afterSignInThePublicListLoadsAndAMessageKeptWhileAwayIsInTheConversationOnce() throws Exception {
		server.addPublic(self, PUB);
		followFromOtherClient(FRIEND);
		long id = sendFromA("while you were away");
		signInApp();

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

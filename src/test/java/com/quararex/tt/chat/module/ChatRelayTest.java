package com.quararex.tt.chat.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.newmessage.db.AccountWork;
import com.quararex.tt.newmessage.packet.AccountNetSender;
import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.packet2.MsgDetail;
import com.quararex.tt.newmessage.packet2.NestedBlock;
import com.quararex.tt.newmessage.packet2.ProfileUpdateRequest;
import com.quararex.tt.newmessage.packet2.SessionStats;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.nio.ByteBuffer;

/**
 * A single-chat message from account A (a plain client speaking the frames of the network client,
 * its packets written by the app's encoders) reaches the app, signed in as account B, through the
 * replacement server: the app's decoders turn the server's notice into the received chat message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRelayTest {

	static final long A = 1001, B = 2002;
	StubServer server;
	ServiceController<SndaTTService> service;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		ContactProfile me = new ContactProfile();
		me.updateTime = B;
		AccountWork.saveAccountInfo(me);
		service = ChatTestSupport.online();
		AccountNetSender.sendMsgLoginReq(new ProfileUpdateRequest(), B);
	}

	@After
	public void tearDown() {
		service.destroy();
		server.close();
		System.clearProperty("tt.server.port");
	}

	@Test
	public void messageFromOneAccountReachesAnother() throws Exception {
		// the server relays to a signed-in account (others' messages go to the offline store): the
		// other account signs in and writes once B's login (8592) has reached the server
		for (int i = 0; i < 1200 && server.lastReceived(8592) == null; i++) {
			Thread.sleep(50);
		}
		Peer a = new Peer(server, A);

		MsgDetail msg = new MsgDetail();
		msg.msgId = 77;
		msg.time = A;
		msg.seq = B;
		msg.shortA = 1;
		msg.byteA = 1;
		msg.text = "hello B";
		NestedBlock send = new NestedBlock();
		send.payload = msg;
		ByteBuffer buf = ByteBuffer.allocate(send.getSize());
		send.writeTo(A, buf);
		a.send(buf);

		ByteBuffer ack = ByteBuffer.wrap(a.read());
		assertEquals(8244, Peer.command(ack.array()));
		ack.position(40);
		SessionStats rsp = new SessionStats();
		rsp.read(ack);
		assertEquals(77, rsp.createTime);
		assertEquals(A, rsp.lastTime);

		// Until the friend and public lists are loaded, the chat thread keeps received messages
		// in PendingMessageQueue.
		ChatMessage got = null;
		for (int i = 0; i < 1200 && got == null; i++) {
			Thread.sleep(50);
			if (!PendingMessageQueue.pendingMessages.isEmpty()) {
				got = (ChatMessage) PendingMessageQueue.pendingMessages.get(0);
			}
		}
		a.close();
		assertNotNull(got);
		assertEquals("hello B", got.getContent());
		assertEquals(A, got.ownerId);
	}

	@Test
	public void chatThreadHandlerIsInPlaceOnceReady() throws Exception {
		// a caller that sees the ready signal sends at once: its message must reach the chat
		// thread's handler, not the plain one made on the constructing thread (a race: tried
		// ten times)
		for (int n = 0; n < 10; n++) {
			ChatHandlerThread thread = new ChatHandlerThread();
			ChatDispatcher.ready = false;
			thread.startThread();
			while (!ChatDispatcher.isReady()) {
				Thread.yield();
			}
			boolean inPlace = thread.handler instanceof ChatMessageHandler;
			for (int i = 0; i < 1200 && !(thread.handler instanceof ChatMessageHandler); i++) {
				Thread.sleep(5);
			}
			thread.handler.getLooper().quit();
			assertTrue(inPlace);
		}
	}
}

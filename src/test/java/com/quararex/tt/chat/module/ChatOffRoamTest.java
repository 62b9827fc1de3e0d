package com.quararex.tt.chat.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.bean.ReceiptEvent;
import com.quararex.tt.chat.model.ThreadListHolder;
import com.quararex.tt.chat.module.factory.SingleChatItemFactory;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet2.ExtendedSetReq;
import com.quararex.tt.service.SndaTTService;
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
 * Offline messages, roaming history and receipts of single chats, between the app (signed in to
 * the replacement server) and another account A, a plain client writing the app's own packets.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatOffRoamTest {

	static final long A = 3003L;
	StubServer server;
	ServiceController<SndaTTService> service;
	long self;
	Peer a;
	final List<Object> events = new ArrayList<Object>();
	final List<Peer> others = new ArrayList<Peer>();

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		self = ChatTestSupport.signIn();
		PendingMessageQueue.pendingMessages.clear();
		a = new Peer(server, A);
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() throws Exception {
		EventBus.getDefault().unregister(this);
		a.close();
		for (Peer o : others) {
			o.close();
		}
		if (service != null) {
			service.destroy();
		}
		server.close();
		System.clearProperty("tt.server.port");
	}

	public void onEvent(ThreadListHolder e) {
		synchronized (events) {
			events.add(e);
		}
	}

	public void onEvent(ReceiptEvent e) {
		synchronized (events) {
			events.add(e);
		}
	}

	<T> T event(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 1200; i++) {
			synchronized (events) {
				for (Object e : events) {
					if (type.isInstance(e)) {
						return type.cast(e);
					}
				}
			}
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return null;
	}

	@Test
	public void offlineMessagesReachTheAppWhenItAsksForThem() throws Exception {
		long first = a.sendText(self, "while you were away");
		long second = a.sendText(self, "and this too");
		long third = a.sendText(self, "and a third, in the second packet");
		service = ChatTestSupport.logIn(self);
		ChatInfoInvoke.postRefreshAll();
		assertEquals("while you were away", stored(first).getContent());
		assertEquals("and this too", stored(second).getContent());
		assertEquals("and a third, in the second packet", stored(third).getContent());
		assertNotNull(server.lastReceived(8246));
	}

	@Test
	public void theOfflineRequestIsDroppedBeforeSignIn() throws Exception {
		service = ChatTestSupport.online();
		assertTrue(!MessageInterface.isFriLoggedIn());
		ChatInfoInvoke.postRefreshAll();
		// the chat thread takes its requests in turn: once a later one is done, so is this
		placeholder(1L);
		Thread.sleep(500);
		assertEquals(null, server.lastReceived(0x4082));
	}

	/** A placeholder (state 32) of message msgId from A in the app's store, as the list reads it back. */
	ChatMessage placeholder(long msgId) throws InterruptedException {
		ChatMessage m = new SingleChatItemFactory().createTextMsg(A, "");
		m.setOwnerId(A);
		m.setTargetId(self);
		m.setSenderId(msgId);
		m.setState(32);
		ChatTestSupport.store(m);
		for (int i = 0; i < 1200; i++) {
			long thread = ChatInfoInvoke.getThreadId(A, 0);
			ChatMessage stored = thread == 0 ? null : ChatMessageFacade.getLastMessage(thread, 0);
			if (stored != null) {
				return stored;
			}
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return null;
	}

	@Test
	public void olderHistoryIsFetchedFromTheServer() throws Exception {
		service = ChatTestSupport.logIn(self);
		long id = a.sendText(self, "older words");
		ChatMessage anchor = placeholder(id);
		assertNotNull(anchor);

		// as the chat screen asks for an older page
		ChatInfoInvoke.postLastChatItem(anchor, 20);
		ThreadListHolder page = event(ThreadListHolder.class);
		assertNotNull(page);
		assertEquals("older words", page.getList().get(0).getContent());
	}

	@Test
	public void historyTheServerDoesNotHoldLeavesThePlaceholder() throws Exception {
		service = ChatTestSupport.logIn(self);
		ChatMessage anchor = placeholder(777L);
		ChatInfoInvoke.postLastChatItem(anchor, 20);
		ThreadListHolder page = event(ThreadListHolder.class);
		assertNotNull(page);
		assertNotNull(server.lastReceived(8286));
		assertEquals(32, ChatMessageFacade.getLastMessage(anchor.getThreadId(), 0).getState());
	}

	/** A receipt of this type for message msgId from A, sent by another client of self. */
	void receiptFromOtherClient(long msgId, int type) throws Exception {
		Peer other = new Peer(server, self);
		ExtendedSetReq receipt = new ExtendedSetReq();
		receipt.userId = msgId;
		receipt.groupId = self;
		receipt.timestamp = A;
		receipt.type = type;
		ByteBuffer buf = ByteBuffer.allocate(receipt.size());
		receipt.write(self, buf);
		other.send(buf);
		others.add(other);
	}

	/** A's message as the app stored it, once it is. */
	static ChatMessage stored(long msgId) throws InterruptedException {
		ChatMessage m = null;
		for (int i = 0; i < 1200 && m == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			m = ChatMessageFacade.getMessageByMsgIdAndType(0L, msgId, 0);
		}
		return m;
	}

	@Test
	public void aReadReceiptFromAnotherClientMarksThePeersMessageRead() throws Exception {
		service = ChatTestSupport.logIn(self);
		long msgId = a.sendText(self, "read me on the other phone");
		assertEquals(1, stored(msgId).getKind());

		receiptFromOtherClient(msgId, 3);
		ReceiptEvent e = event(ReceiptEvent.class);
		assertNotNull(e);
		assertEquals(msgId, e.msgId);
		assertEquals(0, ChatMessageFacade.getMessageByMsgIdAndType(0L, msgId, 0).getKind());
	}

	@Test
	public void onlyReadReceiptsAreActedOn() throws Exception {
		service = ChatTestSupport.logIn(self);
		long msgId = a.sendText(self, "delivered, then read");
		receiptFromOtherClient(msgId + 100, 2);
		receiptFromOtherClient(msgId, 3);
		ReceiptEvent e = event(ReceiptEvent.class);
		assertNotNull(e);
		assertEquals(msgId, e.msgId);
	}
}

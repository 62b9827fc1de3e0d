package com.quararex.tt.chat.groupnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.quararex.tt.R;
import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.ui.ChattingActivity;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.db.GroupDbInterface;
import com.quararex.tt.group.member.GroupHandleInterface;
import com.quararex.tt.group.protocol.GroupStateResponse;
import com.quararex.tt.group.protocol.GroupStatusResponse;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashSet;

/**
 * Group chat through the replacement server: the app signed in as one account, other accounts are
 * plain clients speaking the network client's frames with packets written and read by the app's
 * own encoders and decoders.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatRelayTest {

	static final long A = 1001, C = 3003;
	static final long FIRST_GROUP = 30001;
	StubServer server;
	ServiceController<SndaTTService> service;
	long self;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		self = ChatTestSupport.signIn();
		service = ChatTestSupport.connect(self);
	}

	@After
	public void tearDown() {
		service.destroy();
		server.close();
		System.clearProperty("tt.server.port");
	}

	@Test
	public void groupCreatedByTheAppCarriesItsMessageToTheOtherMember() throws Exception {
		Member b = new Member(2002);
		GroupHandleInterface.getInstance().createGroup("", "Hikers", 0, new HashSet<Long>(Collections.singleton(b.id)));
		for (int i = 0; i < 1200 && !server.groupMembers(FIRST_GROUP).contains(b.id); i++) {
			Thread.sleep(50);
		}
		assertEquals(new HashSet<Long>(java.util.Arrays.asList(self, b.id)), server.groupMembers(FIRST_GROUP));
		boolean stored = false;
		for (int i = 0; i < 1200 && !stored; i++) {
			for (Object g : GroupDbInterface.getGroupInfos()) {
				stored |= ((GroupData) g).getGroupId() == FIRST_GROUP;
			}
			Thread.sleep(50);
		}
		assertTrue(stored);

		Intent start = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
				.putExtra("thread_type", 1).putExtra("uid", FIRST_GROUP);
		ChattingActivity a = Robolectric.buildActivity(ChattingActivity.class, start).setup().get();
		((EditText) a.findViewById(R.id.chatting_input)).setText("hello group");
		a.findViewById(R.id.chatting_send_btn).performClick();

		ByteBuffer nty = b.next(8466);
		GroupStateResponse got = new GroupStateResponse();
		got.read(nty);
		assertEquals(FIRST_GROUP, got.groupId);
		assertEquals(self, got.state.time);
		assertEquals("hello group", got.state.text);

		ChatMessage sent = null;
		for (int i = 0; i < 1200 && (sent == null || sent.getState() != 4); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			long thread = ChatInfoInvoke.getThreadId(FIRST_GROUP, 1);
			sent = thread == 0 ? null : ChatMessageFacade.getLastMessage(thread, 1);
		}
		assertNotNull(sent);
		assertEquals(4, sent.getState());
		b.close();
	}

	@Test
	public void removedMemberLeavesTheGroupAndCanNoLongerSendToIt() throws Exception {
		Member b = new Member(2002);
		GroupHandleInterface.getInstance().createGroup("", "Hikers", 0, new HashSet<Long>(Collections.singleton(b.id)));
		for (int i = 0; i < 1200 && !GroupDbInterface.isMember(FIRST_GROUP, b.id); i++) {
			Thread.sleep(50);
		}
		assertTrue(GroupDbInterface.isMember(FIRST_GROUP, b.id));

		GroupHandleInterface.getInstance().sendMemberOptRequest(2, FIRST_GROUP,
				new HashSet<Long>(Collections.singleton(b.id)), "");
		for (int i = 0; i < 1200 && GroupDbInterface.isMember(FIRST_GROUP, b.id); i++) {
			Thread.sleep(50);
		}
		assertEquals(Collections.singleton(self), server.groupMembers(FIRST_GROUP));
		assertTrue(!GroupDbInterface.isMember(FIRST_GROUP, b.id));
		b.say(FIRST_GROUP, 31, "still here?");
		assertEquals(0, b.answer().status);
		b.close();
	}

	@Test
	public void messageOfAMemberIsStoredInTheGroupsConversation() throws Exception {
		Member a = new Member(A);
		long group = a.createGroup("Team", self);
		a.say(group, 11, "hi all");
		assertEquals(1, a.answer().status);

		ChatMessage m = null;
		for (int i = 0; i < 1200 && m == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			long thread = ChatInfoInvoke.getThreadId(group, 1);
			m = thread == 0 ? null : ChatMessageFacade.getLastMessage(thread, 1);
		}
		assertNotNull(m);
		assertEquals("hi all", m.getContent());
		assertEquals(A, m.getOwnerId());
		assertEquals(group, m.getPeerId());
		a.close();
	}

	@Test
	public void messageToAGroupTheSenderIsNotInIsRefusedAndNotRelayed() throws Exception {
		Member a = new Member(A), b = new Member(2002), c = new Member(C);
		long group = a.createGroup("Team", b.id);
		c.say(group, 21, "let me in");
		GroupStatusResponse refused = c.answer();
		assertEquals(0, refused.status);
		assertEquals(21, refused.timeA);

		a.say(group, 22, "members only");
		GroupStateResponse got = new GroupStateResponse();
		got.read(b.next(8466));
		assertEquals(A, got.state.time);
		assertEquals("members only", got.state.text);
		a.close();
		b.close();
		c.close();
	}

	/** Another account, logged in on its own connection, that speaks in groups. */
	class Member extends Peer {
		Member(long id) throws Exception {
			super(server, id);
		}

		void say(long group, long transId, String text) throws Exception {
			sayInGroup(group, transId, (short) 1, text);
		}

		GroupStatusResponse answer() throws Exception {
			GroupStatusResponse rsp = new GroupStatusResponse();
			rsp.read(next(8461));
			return rsp;
		}
	}
}

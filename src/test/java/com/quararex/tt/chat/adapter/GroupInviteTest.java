package com.quararex.tt.chat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.ui.ChattingActivity;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.db.GroupDbInterface;
import com.quararex.tt.group.protocol.GroupNameRecord;
import com.quararex.tt.group.ui2.GroupEventListener;
import com.quararex.tt.group.ui2.GroupUIObservable;
import com.quararex.tt.newmessage.packet2.MsgDetail;
import com.quararex.tt.newmessage.packet2.NestedBlock;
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
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;

/**
 * Group invitations through the replacement server: another account (a plain client using the
 * app's own encoders) creates a group and invites the app's account with a type-17 message; the
 * app answers from the invitation's row in its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInviteTest {

	static final long A = 1001, C = 3003;
	StubServer server;
	ServiceController<SndaTTService> service;
	long self;
	Peer inviter;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		self = ChatTestSupport.signIn();
		service = ChatTestSupport.connect(self);
		inviter = new Peer(server, A);
	}

	@After
	public void tearDown() throws Exception {
		inviter.close();
		service.destroy();
		server.close();
		System.clearProperty("tt.server.port");
	}

	@Test
	public void acceptedInvitationMakesTheAppAMemberAndTellsTheInviter() throws Exception {
		long group = inviter.createGroup("Team", C);
		View row = invitationRow(group);
		assertTrue(((TextView) row.findViewById(R.id.msg_content_text_left)).getText().toString().endsWith("Team"));
		row.findViewById(R.id.button_allow).performClick();

		GroupNameRecord told = new GroupNameRecord();
		told.read(inviter.next(8324));
		assertEquals(group, told.timeB);
		assertEquals(self, told.timeC);
		assertTrue(server.groupMembers(group).contains(self));
		for (int i = 0; i < 1200 && !(GroupDbInterface.isGroupListExist(group) && invitation().getLastModified() == 1); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(GroupDbInterface.isGroupListExist(group));
		assertEquals(1, invitation().getLastModified());
	}

	@Test
	public void acceptedInvitationFillsTheGroupRecordFromTheServer() throws Exception {
		long group = inviter.createGroup("Team", C);
		invitationRow(group).findViewById(R.id.button_allow).performClick();
		for (int i = 0; i < 1200 && !GroupDbInterface.isGroupExist(group); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		GroupData record = GroupDbInterface.getGroupInfo(group);
		assertEquals("Team", record.getName());
		assertEquals(A, record.getCreatorId());
		assertEquals(3, record.getMemberCount());
	}

	@Test
	public void refusedInvitationLeavesTheGroupAsItWas() throws Exception {
		long group = inviter.createGroup("Team", C);
		final Bundle[] answer = new Bundle[1];
		GroupEventListener l = new GroupEventListener() {
			@Override
			public void onGroupEvent(int type, int subType, Object data) {
				if (type == 20489) {
					answer[0] = (Bundle) data;
				}
			}
		};
		GroupUIObservable.registerObserver(l);
		try {
			invitationRow(group).findViewById(R.id.button_refuse).performClick();
			for (int i = 0; i < 1200 && answer[0] == null; i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
			}
		} finally {
			GroupUIObservable.unRegisterObserver(l);
		}
		assertEquals(1, answer[0].getInt("result"));
		assertEquals(4, answer[0].getInt("accType"));
		assertEquals(2, invitation().getLastModified());
		assertFalse(server.groupMembers(group).contains(self));
		assertFalse(GroupDbInterface.isGroupListExist(group));
	}

	@Test
	public void acceptingAnInvitationToAGoneGroupMarksItInvalid() throws Exception {
		long gone = 39999;
		invitationRow(gone).findViewById(R.id.button_allow).performClick();
		String refused = RuntimeEnvironment.getApplication().getString(R.string.group_opt_failed_invalid, 3);
		for (int i = 0; i < 1200 && !(invitation().getLastModified() == 4 && refused.equals(ShadowToast.getTextOfLatestToast())); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(4, invitation().getLastModified());
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		assertTrue(server.groupMembers(gone).isEmpty());
		assertFalse(GroupDbInterface.isGroupListExist(gone));
	}

	/** A invites the app's account; the row that the app's chat with A shows for it. */
	View invitationRow(long group) throws Exception {
		MsgDetail msg = new MsgDetail();
		msg.msgId = 71;
		msg.time = A;
		msg.seq = self;
		msg.shortA = 17;
		msg.shortB = 1;
		msg.byteA = 1;
		msg.timestamp = System.currentTimeMillis() / 1000;
		msg.text = "{\"groupid\":" + group + ",\"fromid\":" + A + ",\"toid\":" + self
				+ ",\"member\":2,\"groupname\":\"Team\"}";
		NestedBlock block = new NestedBlock();
		block.payload = msg;
		ByteBuffer buf = ByteBuffer.allocate(block.getSize());
		block.writeTo(A, buf);
		inviter.send(buf);
		for (int i = 0; i < 1200 && invitation() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull(invitation());
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
				.putExtra("thread_type", 0).putExtra("uid", A);
		ChattingActivity a = Robolectric.buildActivity(ChattingActivity.class, start).setup().get();
		ListView list = (ListView) a.findViewById(R.id.chatting_list);
		for (int i = 0; i < 1200 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	ChatMessage invitation() {
		long thread = ChatInfoInvoke.getThreadId(A, 0);
		return thread == 0 ? null : ChatMessageFacade.getLastMessage(thread, 0);
	}
}

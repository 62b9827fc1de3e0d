package com.quararex.tt.chat.ui;

import static com.quararex.tt.chat.ui.MessagesTabTest.next;
import static com.quararex.tt.chat.ui.MessagesTabTest.row;
import static com.quararex.tt.chat.ui.MessagesTabTest.text;
import static com.quararex.tt.ui.UiTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.chat.adapter.MessageAdapter;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.group.protocol.GroupCardUpdate;
import com.quararex.tt.group.protocol.GroupFlagsRecord;
import com.quararex.tt.group.protocol.GroupMemberOperateRequest;
import com.quararex.tt.group.protocol.GroupProfileRequest;
import com.quararex.tt.group.protocol.GroupQuitRequest;
import com.quararex.tt.group.protocol.GroupStateResponse;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet2.MsgDetail;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.WelcomeActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Voice messages and long texts in a group chat of three, reached from the app's start through the
 * Messages tab; the two other members are plain clients of the replacement server, which carries
 * each message's body as a group stream.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class GroupStreamTest {
	StubServer server;
	ServiceController<SndaTTService> service;
	Peer b, c;
	long self, group;
	ChattingActivity chat;
	ListView messages;

	/** B makes a group of the user and C (create, then add, as the app does) and greets it; the user opens it from the Messages tab. */
	@Before
	public void openGroupChat() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		self = ChatTestSupport.signIn();
		SignedIn.as(self, "me");
		service = Robolectric.buildService(SndaTTService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		server.putProfile(7201L, "Bella Brook", 2);
		b = new Peer(server, 7201L);
		c = new Peer(server, 7202L);
		waitFor(() -> SndaTTService.msgCenter.isNetWorkConnected());
		MainActivity main = WelcomeActivityTest.reachMain();
		waitFor(() -> MessageInterface.isFriLoggedIn() && server.lastReceived(0x4082) != null);
		main.mTabHost.setCurrentTab(2);
		final ChatListActivity tab = (ChatListActivity) main.getLocalActivityManager().getActivity("tab_message");
		group = b.createGroup("Choir");
		GroupMemberOperateRequest add = new GroupMemberOperateRequest();
		add.groupId = 2;
		add.targetUin = b.id;
		add.opType = 1;
		add.operatorUin = group;
		add.memberCount = 2;
		add.members = new long[] { self, c.id };
		add.reason = "";
		ByteBuffer buf = ByteBuffer.allocate(add.getSize());
		add.write(b.id, buf);
		b.send(buf);
		b.next(8323);
		say(b, (short) 1, "Welcome");
		b.next(8461);
		assertTrue(waitFor(() -> row(tab, group) != null));
		row(tab, group).findViewById(R.id.layout_main).performClick();
		chat = Robolectric.buildActivity(ChattingActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		messages = (ListView) chat.findViewById(R.id.chatting_list);
		assertTrue(waitFor(() -> messages.getAdapter().getCount() == 1));
	}

	@After
	public void tearDown() throws Exception {
		b.close();
		c.close();
		service.destroy();
		server.close();
		System.clearProperty("tt.server.port");
	}

	/** A group message (8465) of this member. */
	void say(Peer from, short type, String text) throws Exception {
		from.sayInGroup(group, 3, type, text);
	}

	/** The user's message as the member gets it (8466), after the end of its stream (8490), with the stream's bytes fetched (8463). */
	MsgDetail receive(Peer member, short type, ByteArrayOutputStream data) throws Exception {
		GroupStateResponse got = new GroupStateResponse();
		do {
			got.read(next(member, 8466));
		} while (got.state.time != self);
		assertEquals(type, got.state.shortA);
		GroupFlagsRecord end = new GroupFlagsRecord();
		end.read(next(member, 8490));
		assertEquals(got.state.msgId, end.timeC);
		assertEquals(group, end.timeB);
		assertEquals(type, end.flags);
		assertEquals(1, end.mode);
		GroupCardUpdate packet = new GroupCardUpdate();
		for (int index = 1; packet.card.flag != 1 && index < 100; index++) {
			GroupQuitRequest fetch = new GroupQuitRequest();
			fetch.groupId = index;
			fetch.timeA = member.id;
			fetch.timeB = group;
			fetch.uin = got.state.msgId;
			fetch.flag = index;
			ByteBuffer buf = ByteBuffer.allocate(fetch.getSize());
			fetch.write(member.id, buf);
			member.send(buf);
			packet = new GroupCardUpdate();
			packet.read(next(member, 8464));
			assertEquals(1, packet.flag);
			assertEquals(self, packet.timeA);
			if (packet.card.data != null) {
				data.write(packet.card.data);
			}
		}
		return got.state;
	}

	/** The group chat's last message, once it is sent (state 4). */
	ChatMessage lastSent() throws Exception {
		final ChatMessage[] last = new ChatMessage[1];
		waitFor(() -> (last[0] = ChatMessageFacade.getLastMessage(ChatInfoInvoke.getThreadId(group, 1), 1)) != null
				&& last[0].getState() == 4);
		return last[0];
	}

	@Test
	public void aVoiceMessageHeldInTheGroupChatReachesBothOtherMembersWhole() throws Exception {
		View voice = chat.findViewById(R.id.chatting_voice_btn);
		ChattingVoiceTest.touch(voice, MotionEvent.ACTION_DOWN);
		assertTrue(chat.isRecording);
		ChattingVoiceTest.hold(2200);
		ChattingVoiceTest.touch(voice, MotionEvent.ACTION_UP);
		for (Peer member : new Peer[] { b, c }) {
			ByteArrayOutputStream audio = new ByteArrayOutputStream();
			receive(member, (short) 4, audio);
			ChatMessage sent = lastSent();
			assertEquals("sent", 4, sent.getState());
			assertEquals("2", sent.getContent());
			byte[] recorded = Files.readAllBytes(Paths.get(sent.getSummary()));
			assertTrue(recorded.length > 0);
			assertArrayEquals(recorded, audio.toByteArray());
		}
	}

	@Test
	public void aLongTextSentInTheGroupChatReachesTheMembersWhole() throws Exception {
		char[] words = new char[1500];
		Arrays.fill(words, 'a');
		String text = new String(words) + " end";
		chat.inputEditText.setText(text);
		chat.sendButton.performClick();
		for (Peer member : new Peer[] { b, c }) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			receive(member, (short) 9, body);
			assertEquals(text, body.toString("UTF-8"));
		}
		assertEquals(4, lastSent().getState());
	}

	/** B's message of this type, then its body in 900-byte stream packets (8460), then the end. */
	void streamFromB(short type, byte[] body) throws Exception {
		say(b, type, "");
		ByteBuffer answer = next(b, 8461);
		long msgId = answer.getLong(40 + 20);
		for (int index = 1, at = 0; at < body.length + 900; index++, at += 900) {
			byte[] data = at < body.length ? Arrays.copyOfRange(body, at, Math.min(body.length, at + 900)) : null;
			GroupProfileRequest packet = new GroupProfileRequest();
			packet.groupId = index;
			packet.timeA = b.id;
			packet.timeB = group;
			packet.profile.msgId = msgId;
			packet.profile.type = index;
			packet.profile.flag = (byte) (data == null ? 1 : 0);
			packet.profile.extra = 2;
			packet.profile.length = data == null ? 0 : data.length;
			packet.profile.data = data;
			ByteBuffer buf = ByteBuffer.allocate(packet.getSize());
			packet.write(b.id, buf);
			b.send(buf);
			assertEquals(1, next(b, 8477).getInt(40 + 8));
		}
	}

	/** B's long text (type 9): the chat shows it whole. */
	@Test
	public void aMembersLongTextArrivesWhole() throws Exception {
		char[] words = new char[1500];
		Arrays.fill(words, 'b');
		String text = new String(words) + " end";
		// a short text first, so that the stream's message id differs from the one that the voice test's stream had
		say(b, (short) 1, "Here it comes");
		b.next(8461);
		streamFromB((short) 9, text.getBytes("UTF-8"));
		assertTrue(waitFor(() -> messages.getAdapter().getCount() == 3));
		assertTrue(waitFor(() -> text.equals(ChatMessageFacade.getLastMessage(ChatInfoInvoke.getThreadId(group, 1), 1).getContent())));
	}

	/** B's voice message (type 4): the row shows its length, and a tap plays it. */
	@Test
	public void aMembersVoiceMessageArrivesShowsItsLengthAndPlays() throws Exception {
		byte[] audio = new byte[2000];
		for (int i = 0; i < audio.length; i++) {
			audio[i] = (byte) i;
		}
		streamFromB((short) 4, audio);
		assertTrue(waitFor(() -> messages.getAdapter().getCount() == 2
				&& "2\"".equals(text(messages.getAdapter().getView(1, null, messages), R.id.left_audio_time))));
		View row = messages.getAdapter().getView(1, null, messages);
		assertEquals(View.VISIBLE, row.findViewById(R.id.left_audio_time).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.progressBar).getVisibility());
		ChatMessage received = ChatMessageFacade.getLastMessage(ChatInfoInvoke.getThreadId(group, 1), 1);
		assertEquals(20, received.getState());
		assertArrayEquals(audio, Files.readAllBytes(Paths.get(received.getSummary())));
		row.findViewById(R.id.msg_content_audio_left).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(MessageAdapter.countdownRunning);
		assertEquals(received.getSummary(), MessageAdapter.currentMessage.getSummary());
		assertTrue(waitFor(() -> !MessageAdapter.countdownRunning));
		assertFalse(MessageAdapter.countdownRunning);
	}
}

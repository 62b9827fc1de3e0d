package com.quararex.tt.chat.ui;

import static com.quararex.tt.chat.ui.MessagesTabTest.row;
import static com.quararex.tt.chat.ui.MessagesTabTest.text;
import static com.quararex.tt.ui.UiTestSupport.opened;
import static com.quararex.tt.ui.UiTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.chat.adapter.MessageAdapter;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.friend.FriendAppActivity;
import com.quararex.tt.group.protocol.GroupMessageSync;
import com.quararex.tt.group.protocol.GroupProfileRequest;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet2.MsgDetail;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.SettingsNewActivity;
import com.quararex.tt.ui.UiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Messages sent to the user while signed out (tab 3 -> settings -> logout): B's voice message and
 * text, and C's group voice message and long text reach the user once each after the next sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class AwayMessagesTest {

	/** The status (1 signed in, 2 not) of this number that B's contact sync (0x7810 -> 2818) gets. */
	static byte status(Peer b, long number) throws Exception {
		ByteBuffer sync = ByteBuffer.allocate(61);
		sync.putInt(61).putShort((short) 0x7810).putShort((short) 1).putLong(b.id);
		sync.putInt(48, 1).putLong(52, number);
		b.send(sync);
		return b.next(2818).get(40 + 13);
	}

	/** C's group message of this type, then its body in 900-byte group stream packets (8460), then the end. */
	static void groupStream(Peer c, long group, short type, byte[] body) throws Exception {
		MsgDetail m = new MsgDetail();
		m.time = c.id;
		m.seq = group;
		m.shortA = type;
		m.text = "";
		GroupMessageSync say = new GroupMessageSync();
		say.timeA = c.id;
		say.timeB = group;
		say.body = m;
		ByteBuffer buf = ByteBuffer.allocate(say.getSize());
		say.write(group, buf);
		c.send(buf);
		long msgId = c.next(8461).getLong(40 + 20);
		for (int index = 1, at = 0; at < body.length + 900; index++, at += 900) {
			byte[] data = at < body.length ? Arrays.copyOfRange(body, at, Math.min(body.length, at + 900)) : null;
			GroupProfileRequest packet = new GroupProfileRequest();
			packet.groupId = index;
			packet.timeA = c.id;
			packet.timeB = group;
			packet.profile.msgId = msgId;
			packet.profile.type = index;
			packet.profile.flag = (byte) (data == null ? 1 : 0);
			packet.profile.extra = 3;
			packet.profile.length = data == null ? 0 : data.length;
			packet.profile.data = data;
			buf = ByteBuffer.allocate(packet.getSize());
			packet.write(c.id, buf);
			c.send(buf);
			assertEquals(1, c.next(8477).getInt(40 + 8));
		}
	}

	/** The chat of this account or group, opened from its row of the Messages tab, once it shows a text and a received stream. */
	static ListView chat(MainActivity main, long id) throws Exception {
		main.mTabHost.setCurrentTab(2);
		ChatListActivity tab = (ChatListActivity) main.getLocalActivityManager().getActivity("tab_message");
		assertTrue("listed " + id, waitFor(() -> row(tab, id) != null));
		row(tab, id).findViewById(R.id.layout_main).performClick();
		ListView list = (ListView) opened(ChattingActivity.class).findViewById(R.id.chatting_list);
		waitFor(() -> list.getAdapter().getCount() >= 2 && (item(list, 4) == null || item(list, 4).getState() == 20));
		assertEquals(2, list.getAdapter().getCount());
		return list;
	}

	/** The position of the list's message of this type, or -1. */
	static int at(ListView list, int type) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((ChatMessage) list.getAdapter().getItem(i)).getType() == type) {
				return i;
			}
		}
		return -1;
	}

	/** The list's message of this type, or null. */
	static ChatMessage item(ListView list, int type) {
		return at(list, type) < 0 ? null : (ChatMessage) list.getAdapter().getItem(at(list, type));
	}

	/** The voice row, which shows its length, holds the sender's bytes, and plays when tapped. */
	static void voice(ListView list, byte[] audio, String length) throws Exception {
		int position = at(list, 4);
		ChatMessage m = (ChatMessage) list.getAdapter().getItem(position);
		assertEquals(length, text(list.getAdapter().getView(position, null, list), R.id.left_audio_time));
		assertArrayEquals(audio, Files.readAllBytes(Paths.get(m.getSummary())));
		list.getAdapter().getView(position, null, list).findViewById(R.id.msg_content_audio_left).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(m.getSummary(), MessageAdapter.currentMessage.getSummary());
		assertTrue(waitFor(() -> !MessageAdapter.countdownRunning));
	}

	@Test
	public void messagesSentWhileSignedOutArriveOnceEachAfterTheNextSignIn() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		StubServer server = new StubServer(0, 0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
		ServiceController<SndaTTService> service = UiTestSupport.startService();
		Peer b = new Peer(server, 7551L), c = new Peer(server, 7552L);
		try {
			MainActivity main = UiTestSupport.signInByPhone("13911115501", "secret123");
			long self = AccountModule.getInstance().getSelfImid();
			main.mTabHost.setCurrentTab(3);
			FriendAppActivity hub = (FriendAppActivity) main.getLocalActivityManager().getActivity("tab_makefriend");
			ShadowLooper.idleMainLooper();
			((GridView) hub.findViewById(R.id.gridview_app)).getChildAt(1).findViewById(R.id.layout_app).performClick();
			opened(SettingsNewActivity.class).findViewById(R.id.btn_logout).performClick();
			((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			assertTrue(waitFor(() -> status(b, 13911115501L) == 2));

			byte[] audio = new byte[3700], groupAudio = new byte[5300];
			for (int i = 0; i < groupAudio.length; i++) {
				groupAudio[i] = (byte) (i * 7);
			}
			for (int i = 0; i < audio.length; i++) {
				audio[i] = (byte) i;
			}
			char[] words = new char[910];
			Arrays.fill(words, 'c');
			String longText = new String(words);
			ChattingVoicePlayTest.sendVoice(b, self, audio, 4);
			b.sendText(self, "call me");
			long group = c.createGroup("Trip", self, b.id);
			groupStream(c, group, (short) 4, groupAudio);
			groupStream(c, group, (short) 9, longText.getBytes("UTF-8"));

			main = UiTestSupport.signInByPhone("13911115501", "secret123");
			ListView single = chat(main, b.id);
			voice(single, audio, "4\"");
			assertEquals("call me", item(single, 1).getContent());
			ListView groupChat = chat(main, group);
			voice(groupChat, groupAudio, "3\"");
			assertTrue(waitFor(() -> item(groupChat, 9).getState() == 20));
			assertEquals(longText, item(groupChat, 9).getContent());
		} finally {
			if (AccountModule.getInstance().isRegistered()) {
				MessageInterface.logout();
			}
			b.close();
			c.close();
			service.destroy();
			server.close();
			System.clearProperty("tt.server.port");
			System.clearProperty("tt.http.host");
		}
	}
}

package com.quararex.tt.chat.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.chat.adapter.MessageAdapter;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.newmessage.packet2.MsgDetail;
import com.quararex.tt.newmessage.packet2.NestedBlock;
import com.quararex.tt.newmessage.packet2.SessionSetReq;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.stubs.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * A voice message that another account (a plain client) sends: the message, then its audio as
 * stream packets; the app fetches the audio over its message channel when the stream ends, keeps
 * it as a file, and plays it when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class ChattingVoicePlayTest {

	static final long SPEAKER = 2004L;

	static void hold(long millis) throws InterruptedException {
		ChattingVoiceTest.hold(millis);
	}

	/** The voice message (8243, type 4), then its audio in stream packets (0x2041). */
	static void sendVoice(Peer peer, long to, byte[] audio, int seconds) throws Exception {
		MsgDetail msg = new MsgDetail();
		msg.msgId = 9;
		msg.time = peer.id;
		msg.seq = to;
		msg.shortA = 4;
		msg.byteA = 1;
		msg.text = "";
		NestedBlock send = new NestedBlock();
		send.payload = msg;
		ByteBuffer buf = ByteBuffer.allocate(send.getSize());
		send.writeTo(peer.id, buf);
		peer.send(buf);
		long msgId = peer.next(8244).getLong(40 + 12);
		// as the recorder's stream sends it: the audio in packets of 900 bytes, then the end
		for (int index = 1, at = 0; at < audio.length + 900; index++, at += 900) {
			byte[] data = at < audio.length ? Arrays.copyOfRange(audio, at, Math.min(audio.length, at + 900)) : null;
			SessionSetReq packet = new SessionSetReq();
			packet.sessionId = index;
			packet.userId = peer.id;
			packet.groupId = to;
			packet.body.msgId = msgId;
			packet.body.type = index;
			packet.body.flag = (byte) (data == null ? 1 : 0);
			packet.body.extra = seconds;
			packet.body.length = data == null ? 0 : data.length;
			packet.body.data = data;
			buf = ByteBuffer.allocate(packet.size());
			packet.write(peer.id, buf);
			peer.send(buf);
			assertEquals(1, peer.next(8251).getInt(40 + 8));
		}
	}

	@Test
	public void aVoiceMessageReceivedArrivesWholeAndPlaysWhenTapped() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		long self = ChatTestSupport.signIn();
		StubServer server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		ServiceController<SndaTTService> service = ChatTestSupport.logIn(self);
		Peer peer = new Peer(server, SPEAKER);
		try {
			byte[] audio = new byte[2000];
			for (int i = 0; i < audio.length; i++) {
				audio[i] = (byte) i;
			}
			sendVoice(peer, self, audio, 2);
			ChatMessage received = ChattingTest.lastStored(SPEAKER);
			for (int i = 0; i < 400 && (received == null || received.getState() != 20); i++) {
				hold(50);
				received = ChattingTest.lastStored(SPEAKER);
			}
			assertEquals("received whole", 20, received.getState());
			assertEquals("2", received.getContent());
			assertArrayEquals(audio, Files.readAllBytes(Paths.get(received.getSummary())));

			ChattingActivity a = ChattingTest.open(SPEAKER);
			ListView list = (ListView) a.findViewById(R.id.chatting_list);
			for (int i = 0; i < 40 && list.getAdapter().getCount() == 0; i++) {
				hold(50);
			}
			// the received row: its length, and no spinner
			View row = list.getAdapter().getView(0, null, list);
			TextView length = (TextView) row.findViewById(R.id.left_audio_time);
			assertEquals(View.VISIBLE, length.getVisibility());
			assertEquals("2\"", length.getText().toString());
			assertEquals(View.GONE, row.findViewById(R.id.progressBar).getVisibility());
			View audioView = row.findViewById(R.id.msg_content_audio_left);
			assertNotNull("items " + list.getAdapter().getCount(), audioView);
			audioView.performClick();
			ShadowLooper.idleMainLooper();
			assertTrue(MessageAdapter.countdownRunning);
			assertEquals(received.getSummary(), MessageAdapter.currentMessage.getSummary());
			for (int i = 0; i < 80 && MessageAdapter.countdownRunning; i++) {
				hold(50);
			}
			assertFalse(MessageAdapter.countdownRunning);
			assertNull(MessageAdapter.currentMessage);
		} finally {
			peer.close();
			service.destroy();
			server.close();
			System.clearProperty("tt.server.port");
		}
	}
}

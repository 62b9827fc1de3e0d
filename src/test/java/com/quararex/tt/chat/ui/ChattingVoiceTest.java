package com.quararex.tt.chat.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.stream.VoiceEngine;
import com.quararex.tt.newmessage.packet2.MsgDetail;
import com.quararex.tt.newmessage.packet2.QuietStatusReq;
import com.quararex.tt.newmessage.packet2.SessionDetail;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.stubs.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A voice message held down on the chat screen, sent through the replacement server: the message
 * goes first, its recorded audio follows as stream packets over the app's message channel, and
 * the other account (a plain client) fetches the audio once the server tells it the stream ended.
 */
@RunWith(RobolectricTestRunner.class)
public class ChattingVoiceTest {

	static final long PEER = 2002L;

	static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
		ShadowLooper.idleMainLooper();
	}

	static void hold(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void aVoiceMessageHeldDownShowsAndReachesTheOtherAccountWithItsAudio() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		long self = ChatTestSupport.signIn();
		StubServer server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		ServiceController<SndaTTService> service = ChatTestSupport.logIn(self);
		Peer peer = new Peer(server, PEER);
		try {
			ChattingActivity a = ChattingTest.open(PEER);
			View voice = a.findViewById(R.id.chatting_voice_btn);
			assertTrue("the hold-to-talk button is on the input bar", voice.isShown());
			touch(voice, MotionEvent.ACTION_DOWN);
			assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), a.isRecording);
			hold(2200);
			touch(voice, MotionEvent.ACTION_UP);

			// the sender's conversation shows it
			ListView list = (ListView) a.findViewById(R.id.chatting_list);
			for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
				hold(50);
			}
			assertEquals(1, list.getAdapter().getCount());
			assertNotNull(list.getAdapter().getView(0, null, list).findViewById(R.id.msg_content_audio_right));

			// the other account gets the message, then the end of its stream, then fetches its audio
			MsgDetail message = new MsgDetail();
			message.read(peer.next(8283));
			assertEquals(4, message.shortA);
			assertEquals(self, message.time);
			ByteBuffer end = peer.next(16517);
			assertEquals(message.msgId, end.getLong());
			assertEquals(1, end.get());
			ByteArrayOutputStream audio = new ByteArrayOutputStream();
			SessionDetail packet = new SessionDetail();
			for (int index = 1; packet.body.flag != 1 && index < 100; index++) {
				QuietStatusReq fetch = new QuietStatusReq();
				fetch.userId = index;
				fetch.peerId = message.msgId;
				fetch.state = index;
				ByteBuffer buf = ByteBuffer.allocate(fetch.size());
				fetch.write(PEER, buf);
				peer.send(buf);
				packet = new SessionDetail();
				packet.read(peer.next(8254));
				assertEquals(1, packet.type);
				if (packet.body.data != null) {
					audio.write(packet.body.data);
				}
			}
			ChatMessage sent = ChattingTest.lastStored(PEER);
			for (int i = 0; i < 100 && sent.getState() != 4; i++) {
				hold(50);
				sent = ChattingTest.lastStored(PEER);
			}
			assertEquals("sent", 4, sent.getState());
			assertEquals("2", sent.getContent());
			byte[] recorded = Files.readAllBytes(Paths.get(sent.getSummary()));
			assertTrue(recorded.length > 0);
			assertArrayEquals(recorded, audio.toByteArray());
		} finally {
			peer.close();
			service.destroy();
			server.close();
			System.clearProperty("tt.server.port");
		}
	}

	/** A hold that the system takes away (a cancelled gesture) ends the recording and its popup. */
	@Test
	public void aCancelledHoldEndsTheRecording() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ChatTestSupport.signIn();
		ChattingActivity a = ChattingTest.open(PEER);
		View voice = a.findViewById(R.id.chatting_voice_btn);
		touch(voice, MotionEvent.ACTION_DOWN);
		assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), a.isRecording);
		hold(1200);
		touch(voice, MotionEvent.ACTION_CANCEL);
		assertTrue(!a.isRecording);
		assertTrue(!a.recordPopup.isShowing());
		// the chat module stops the recorder too
		for (int i = 0; i < 100 && VoiceEngine.getInstance().isRecording(); i++) {
			hold(50);
		}
		assertTrue(!VoiceEngine.getInstance().isRecording());
	}
}

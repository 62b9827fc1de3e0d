package com.quararex.tt.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.quararex.tt.chat.adapter.MessageAdapter;
import com.quararex.tt.chat.module.factory.SingleChatItemFactory;
import java.io.FileOutputStream;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.quararex.tt.R;
import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.module.ChatMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Playing a voice message; its own class, so no message of the recording test is in the lists. */
@RunWith(RobolectricTestRunner.class)
public class ChattingVoicePlayTest {

	static final long LISTENER = 2004L;

	@Before
	public void signIn() {
		new ChattingVoiceTest().signIn();
	}

	static void hold(long millis) throws InterruptedException {
		ChattingVoiceTest.hold(millis);
	}

	@Test
	public void tappingAVoiceMessagePlaysItAndTheCountdownEndsIt() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "v.vce");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[2000]);
		out.close();
		ChatMessage sent = new SingleChatItemFactory().createEmptyMsg(LISTENER);
		sent.setContent("1");
		sent.setSummary(file.getPath());
		sent.setState(4);
		ChatTestSupport.store(sent);
		ChattingActivity a = ChattingTest.open(LISTENER);
		ListView list = (ListView) a.findViewById(R.id.chatting_list);
		for (int i = 0; i < 40 && list.getAdapter().getCount() == 0; i++) {
			hold(50);
		}
		View audio = null;
		for (int i = 0; audio == null && i < list.getAdapter().getCount(); i++) {
			View item = list.getAdapter().getView(i, null, list);
			audio = item.findViewById(R.id.msg_content_audio_right);
			audio = audio != null ? audio : item.findViewById(R.id.msg_content_audio_left);
		}
		assertNotNull("items " + list.getAdapter().getCount(), audio);
		audio.performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(MessageAdapter.countdownRunning);
		assertEquals(file.getPath(), MessageAdapter.currentMessage.getSummary());
		for (int i = 0; i < 80 && MessageAdapter.countdownRunning; i++) {
			hold(50);
		}
		assertFalse(MessageAdapter.countdownRunning);
		assertNull(MessageAdapter.currentMessage);
	}
}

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

@RunWith(RobolectricTestRunner.class)
public class ChattingVoiceTest {

	static final long PEER = 2002L;
	static final long LISTENER = 2004L;

	@Before
	public void signIn() {
		ChatTestSupport.signIn();
		// a device with its storage card in
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// the app's service brings up the network client and the voice engine with it
		com.quararex.tt.service.NetWork.Init("13800000000");
	}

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
	public void holdingTheVoiceButtonRecordsAndStoresAVoiceMessage() throws Exception {
		ChattingActivity a = ChattingTest.open(PEER);
		View voice = a.findViewById(R.id.chatting_voice_btn);
		touch(voice, MotionEvent.ACTION_DOWN);
		assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), a.isRecording);
		hold(2200);
		touch(voice, MotionEvent.ACTION_UP);
		ChatMessage m = ChattingTest.lastStored(PEER);
		assertNotNull(m);
		assertEquals("2", m.getContent());
		assertTrue(m.getSummary() + " type " + m.getType(), new File(m.getSummary()).length() > 0);
	}
}

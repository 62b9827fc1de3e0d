package com.quararex.tt.sns.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.quararex.tt.sns.ui.MsgListActivity;
import com.quararex.tt.util.AppLogger;

import org.junit.After;
import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** A screen-off closes the open feed viewing session and sends its time range. */
@RunWith(RobolectricTestRunner.class)
public class ScreenOffReceiverTest {

	private static int sent() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SnsStaticsUtil")) {
			if (item.msg.startsWith("start:")) {
				n++;
			}
		}
		return n;
	}

	@Before
	public void logDebug() {
		AppLogger.logLevel = AppLogger.V;
	}

	@After
	public void logErrors() {
		AppLogger.logLevel = AppLogger.E;
	}

	@Test
	public void screenOffSendsOpenSessionOnce() {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		MsgListActivity.launch(home);
		long start = StatisticsUtil.startTime;
		assertTrue(start != 0);

		home.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		assertEquals(0, StatisticsUtil.startTime);
		assertEquals(1, sent());
		assertTrue(ShadowLog.getLogsForTag("SnsStaticsUtil").get(sent() - 1).msg.startsWith("start:" + start + " end:"));

		home.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		assertEquals(1, sent());
	}
}

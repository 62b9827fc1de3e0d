package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quararex.tt.TTApp;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class WelcomeActivityTest {

	@Test
	public void newUserReachesFirstLogin() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(FirstLoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void signedInUserReachesMainWithTabs() throws Exception {
		AppPreferences.getInstance().setRegisterStatus(true);
		AppPreferences.getInstance().setOwnNumber(TTApp.getAppContext(), "13812345678");

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 3000 && next == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			next = shadowOf(welcome).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		String[] tabs = {"tab_call", "tab_friend", "tab_message", "tab_makefriend", "tab_more"};
		assertEquals(tabs.length, main.mTabHost.getTabWidget().getTabCount());
		for (int i = 0; i < tabs.length; i++) {
			main.mTabHost.setCurrentTab(i);
			assertEquals(tabs[i], main.mTabHost.getCurrentTabTag());
			assertNotNull(tabs[i], main.getLocalActivityManager().getActivity(tabs[i]));
		}
	}
}

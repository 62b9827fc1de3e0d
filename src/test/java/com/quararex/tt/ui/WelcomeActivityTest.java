package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.friend.FriendAppActivity;
import com.quararex.tt.friend.list.AppGridAdapter;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.sns.ui.FeedActivity;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.util.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class WelcomeActivityTest {

	@After
	public void signOut() {
		SignedIn.out();
	}

	@Test
	public void newUserReachesFirstLogin() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(FirstLoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	/** The app's start for a signed-in user: WelcomeActivity, then the MainActivity that it starts. */
	public static MainActivity reachMain() throws Exception {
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
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	@Test
	public void signedInUserReachesMainWithTabs() throws Exception {
		MainActivity main = reachMain();
		String[] tabs = {"tab_call", "tab_friend", "tab_message", "tab_makefriend", "tab_more"};
		assertEquals(tabs.length, main.mTabHost.getTabWidget().getTabCount());
		for (int i = 0; i < tabs.length; i++) {
			main.mTabHost.setCurrentTab(i);
			assertEquals(tabs[i], main.mTabHost.getCurrentTabTag());
			assertNotNull(tabs[i], main.getLocalActivityManager().getActivity(tabs[i]));
		}
	}

	/** The activity that a fixed slot of the friend-apps grid starts. */
	static String open(GridView grid, int slot) {
		int position = 0;
		while (AppGridAdapter.itemTypes[position] != slot) {
			position++;
		}
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.layout_app).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	@Test
	public void makeFriendsTabsGridOpensSettingsAndTheFeed() throws Exception {
		SignedIn.as(SignedIn.SELF, "me");
		MainActivity main = reachMain();
		main.mTabHost.setCurrentTab(3);
		FriendAppActivity hub = (FriendAppActivity) main.getLocalActivityManager().getActivity("tab_makefriend");
		GridView grid = (GridView) hub.findViewById(R.id.gridview_app);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		assertEquals(SettingsNewActivity.class.getName(), open(grid, AppGridAdapter.SETTING_FRIEND));
		assertEquals(FeedActivity.class.getName(), open(grid, AppGridAdapter.SNS_FRIEND));
	}
}

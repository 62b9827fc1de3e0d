package com.quararex.tt.newmessage.uifriend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.chat.ui.ChatListActivity;
import com.quararex.tt.newmessage.account.RemarkDao;
import com.quararex.tt.newmessage.dataprovider.MessageDataStore;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.settings.SettingsPaths;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.thirdauth.data.ThirdAuthDataProvider;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.UiTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * What an account set up on one install comes back with when it signs in on a new install, from
 * the replacement server: its QQ binding and the remarks that it gave others.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class NewInstallSignInTest {

	static final String PASSWORD = "secret123";
	static final long OTHER = 7045L;
	StubServer server;
	ServiceController<SndaTTService> service;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0, 0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
		service = UiTestSupport.startService();
	}

	/** The app's statics outlive a test: the account is signed out the app's way, its third-party accounts dropped. */
	@After
	public void tearDown() {
		if (MessageInterface.isFriLoggedIn()) {
			MessageInterface.logout();
		}
		ThirdAuthDataProvider.clearAll();
		service.destroy();
		server.close();
		System.clearProperty("tt.server.port");
		System.clearProperty("tt.http.host");
		System.clearProperty("tt.https.host");
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
		System.clearProperty("javax.net.ssl.trustStoreType");
	}

	/**
	 * The same account signed in from the start of a new install: the app signed out (as its
	 * settings sign out), its databases, files and preferences gone and its process started again
	 * (which holds no third-party accounts), then the phone sign-in.
	 */
	MainActivity signInOnANewInstall(String number) throws Exception {
		MessageInterface.logout();
		Application app = RuntimeEnvironment.getApplication();
		for (String db : app.databaseList()) {
			app.deleteDatabase(db);
		}
		String[] prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs").list();
		for (String file : prefs == null ? new String[0] : prefs) {
			app.getSharedPreferences(file.replace(".xml", ""), 0).edit().clear().commit();
		}
		File accounts = new File(SettingsPaths.appDataDir);
		if (accounts.exists()) { // the databases and files of each account
			try (Stream<Path> files = Files.walk(accounts.toPath())) {
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
		ThirdAuthDataProvider.clearAll();
		service = UiTestSupport.newProcessStart(service);
		MainActivity main = UiTestSupport.signInByPhone(number, PASSWORD);
		assertTrue(UiTestSupport.waitFor(() -> MessageInterface.isFriLoggedIn()));
		return main;
	}

	/**
	 * Job: after a QQ account is bound on My profile, the same account signed in on a new install
	 * shows the binding on My profile.
	 */
	@Test
	public void theQqBindingComesBackOnANewInstall() throws Exception {
		System.setProperty("tt.https.host", "127.0.0.1:" + server.startHttps());
		System.setProperty("javax.net.ssl.trustStore", server.getTrustStore().getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "stubserver");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		MainActivity main = UiTestSupport.signInByPhone("13800000044", PASSWORD);
		assertTrue("the feed token came with the login", UiTestSupport.waitFor(() -> MessageInterface.getThirdToken(1) != 0));
		MyProfileActivity profile = ProfileKeptTest.ownProfile(main);
		profile.findViewById(R.id.layout_qq).performClick();
		ShadowActivity.IntentForResult auth = shadowOf(profile).getNextStartedActivityForResult();
		shadowOf(profile).receiveResult(auth.intent, 10101, new Intent().putExtra("key_response",
				"{\"openid\":\"OPENID44\",\"access_token\":\"TOKEN44\",\"expires_in\":\"7776000\"}"));
		String bound = profile.getString(R.string.thirdauth_toast_bind_success);
		assertTrue(UiTestSupport.waitFor(() -> bound.equals(ShadowToast.getTextOfLatestToast())));

		TextView qq = (TextView) ProfileKeptTest.ownProfile(signInOnANewInstall("13800000044")).findViewById(R.id.tv_qq);
		String shown = profile.getString(R.string.friend_card_bind);
		assertTrue(qq.getText().toString(), UiTestSupport.waitFor(() -> shown.equals(qq.getText().toString())));
	}

	/** The Messages tab's row of the chat with this account, as the laid-out list shows it (null: not listed). */
	static View row(MainActivity main, long id) {
		main.mTabHost.setCurrentTab(2);
		View root = main.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		ListView list = (ListView) main.getLocalActivityManager().getActivity("tab_message").findViewById(R.id.listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			if (item instanceof com.quararex.tt.chat.module.ChatMessageRecord
					&& ((com.quararex.tt.chat.module.ChatMessageRecord) item).getFromId() == id) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Job: a remark given on the card of a chat's other account (the Messages tab's menu of the
	 * chat, "user info") shows as that account's name in the Messages tab after the same account
	 * signs in on a new install.
	 */
	@Test
	public void aRemarkComesBackOnANewInstall() throws Exception {
		server.putProfile(OTHER, "Hana", 2);
		try (Peer other = new Peer(server, OTHER)) {
			MainActivity main = UiTestSupport.signInByPhone("13800000045", PASSWORD);
			assertTrue(UiTestSupport.waitFor(() -> MessageInterface.isFriLoggedIn()));
			long self = MessageInterface.getSelfImid();
			other.sendText(self, "hello");
			assertTrue(UiTestSupport.waitFor(() -> row(main, OTHER) != null));
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			row(main, OTHER).findViewById(R.id.layout_main).performLongClick();
			android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
			ListView items = menu.getListView();
			String userInfo = main.getString(R.string.friend_menu_userinfo);
			for (int i = 0; i < items.getCount(); i++) {
				if (userInfo.equals(String.valueOf(items.getItemAtPosition(i)))) {
					items.performItemClick(null, i, i);
				}
			}
			UiTestSupport.opened(FriendCardDialogActivity.class).findViewById(R.id.image_remark).performClick();
			FriendRemarkActivity remark = UiTestSupport.opened(FriendRemarkActivity.class);
			((EditText) remark.findViewById(R.id.edittext_remark)).setText("Hanako");
			remark.findViewById(R.id.btn_remark).performClick();
			assertTrue("saved", UiTestSupport.waitFor(() -> server.lastReceived(8222) != null && !RemarkDao.hasRemark(OTHER)));

			MainActivity again = signInOnANewInstall("13800000045");
			// the sign-in's remark load (8220 -> 8221) is applied before the next message comes
			assertTrue(UiTestSupport.waitFor(() -> {
				com.quararex.tt.newmessage.account.ChatMessage user = MessageDataStore.getUserInfo(OTHER);
				return user != null && "Hanako".equals(user.summary);
			}));
			other.sendText(self, "back again");
			// the row as laid out once the list has taken the message in (a row may be shown before it is bound)
			assertTrue(UiTestSupport.waitFor(() -> row(again, OTHER) != null && "Hanako".equals(
					((TextView) row(again, OTHER).findViewById(R.id.textview_name)).getText().toString())));
		}
	}
}

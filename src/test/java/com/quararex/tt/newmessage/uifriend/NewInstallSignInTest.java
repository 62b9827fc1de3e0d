package com.quararex.tt.newmessage.uifriend;

import static org.junit.Assert.assertEquals;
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
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.SndaTTService;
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

/**
 * What an account set up on one install comes back with when it signs in on a new install, from
 * the replacement server: its QQ binding and the remarks that it gave others.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class NewInstallSignInTest {

	static final String PASSWORD = "secret123";
	StubServer server;
	ServiceController<SndaTTService> service;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0, 0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
		service = UiTestSupport.startService();
	}

	@After
	public void tearDown() {
		if (MessageInterface.isMsgReady()) {
			MessageInterface.stopSync();
		}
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
	 * settings sign out), its databases and preferences gone and its process started again (which
	 * holds no third-party accounts), then the phone sign-in.
	 */
	MainActivity signInOnANewInstall(String number) throws Exception {
		MessageInterface.stopSync();
		Application app = RuntimeEnvironment.getApplication();
		for (String db : app.databaseList()) {
			app.deleteDatabase(db);
		}
		String[] prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs").list();
		for (String file : prefs == null ? new String[0] : prefs) {
			app.getSharedPreferences(file.replace(".xml", ""), 0).edit().clear().commit();
		}
		ThirdAuthDataProvider.clearAll();
		service = UiTestSupport.newProcessStart(service);
		MainActivity main = UiTestSupport.signInByPhone(number, PASSWORD);
		assertTrue(UiTestSupport.waitFor(() -> MessageInterface.isMsgReady()));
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
		assertTrue("the feed token came with the login", UiTestSupport.waitFor(() -> MessageInterface.getLastTime(1) != 0));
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
}

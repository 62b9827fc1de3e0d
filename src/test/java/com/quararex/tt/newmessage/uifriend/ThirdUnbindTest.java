package com.quararex.tt.newmessage.uifriend;

import static com.quararex.tt.ui.UiTestSupport.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Unbinding a QQ account from the own profile of tab 3, against the replacement sign-in service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class ThirdUnbindTest {

	StubServer server;
	ServiceController<SndaTTService> service;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0, 0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
		System.setProperty("tt.https.host", "127.0.0.1:" + server.startHttps());
		System.setProperty("javax.net.ssl.trustStore", server.getTrustStore().getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "stubserver");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		service = UiTestSupport.startService();
	}

	@After
	public void tearDown() {
		service.destroy();
		server.close();
		ThirdAuthDataProvider.clearAll();
		for (String p : new String[] { "tt.server.port", "tt.http.host", "tt.https.host", "javax.net.ssl.trustStore",
				"javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType" }) {
			System.clearProperty(p);
		}
	}

	/** The toast that the profile shows once its request is answered. */
	static void toasted(MyProfileActivity profile, int text) throws Exception {
		assertTrue(UiTestSupport.waitFor(() -> profile.getString(text).equals(ShadowToast.getTextOfLatestToast())));
		ShadowToast.reset();
	}

	/**
	 * Job: a QQ account bound from the own profile's QQ row is unbound from the same row (its
	 * menu's unbind, confirmed): the profile tells of it and shows the row unbound, the sign-in
	 * service no longer holds it, and a new start shows it unbound.
	 */
	@Test
	public void theQqAccountBoundOnTheOwnProfileIsUnbound() throws Exception {
		MainActivity main = UiTestSupport.signInByPhone("13800000039", "secret123");
		assertTrue(UiTestSupport.waitFor(() -> MessageInterface.isMsgReady() && MessageInterface.getLastTime(1) != 0));
		MyProfileActivity profile = ProfileKeptTest.ownProfile(main);
		TextView qq = (TextView) profile.findViewById(R.id.tv_qq);
		String unbound = profile.getString(R.string.friend_card_nobind);
		profile.findViewById(R.id.layout_qq).performClick();
		ShadowActivity.IntentForResult auth = shadowOf(profile).getNextStartedActivityForResult();
		shadowOf(profile).receiveResult(auth.intent, 10101, new Intent().putExtra("key_response",
				"{\"openid\":\"OPENID39\",\"access_token\":\"TOKEN39\",\"expires_in\":\"7776000\"}"));
		toasted(profile, R.string.thirdauth_toast_bind_success);
		assertTrue(!unbound.equals(qq.getText().toString()));

		profile.findViewById(R.id.layout_qq).performClick();
		((TTAlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toasted(profile, R.string.thirdauth_toast_unbind_success);
		assertEquals(unbound, qq.getText().toString());
		assertTrue("a new account for the QQ id: the old binding is gone",
				server.thirdAccount(6, "OPENID39") != MessageInterface.getLastMsgTime());

		service = UiTestSupport.newProcessStart(service);
		MyProfileActivity again = ProfileKeptTest.ownProfile(UiTestSupport.startScreen());
		assertEquals(unbound, ((TextView) again.findViewById(R.id.tv_qq)).getText().toString());
	}
}

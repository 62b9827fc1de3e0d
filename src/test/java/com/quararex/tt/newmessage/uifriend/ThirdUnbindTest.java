package com.quararex.tt.newmessage.uifriend;

import static com.quararex.tt.ui.UiTestSupport.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.quararex.tt.ui.FirstLoginActivity;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.UiTestSupport;
import com.quararex.tt.ui.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Binding and unbinding QQ and Weibo accounts on the own profile of tab 3, against the replacement sign-in service. */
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

	/** The app's statics outlive a test: the account is signed out the app's way. */
	@After
	public void tearDown() {
		if (MessageInterface.isFriLoggedIn()) {
			MessageInterface.logout();
		}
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

	/** The QQ app's answer to the screen's authorisation request: this open id granted with this access token. */
	static void qqGrants(Activity screen, String openId, String token) {
		ShadowActivity.IntentForResult auth = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(auth.intent, 10101, new Intent().putExtra("key_response",
				"{\"openid\":\"" + openId + "\",\"access_token\":\"" + token + "\",\"expires_in\":\"7776000\"}"));
	}

	/**
	 * Job: a QQ account bound from the own profile's QQ row is unbound from the same row (its
	 * menu's unbind, confirmed): the row shows it bound (the bind answer gives no name; never the
	 * access token), the unbind is told of and shows the row unbound, the sign-in
	 * service no longer holds it, and a new start shows it unbound.
	 */
	@Test
	public void theQqAccountBoundOnTheOwnProfileIsUnbound() throws Exception {
		MainActivity main = UiTestSupport.signInByPhone("13800000039", "secret123");
		assertTrue(UiTestSupport.waitFor(() -> MessageInterface.isFriLoggedIn() && MessageInterface.getThirdToken(1) != 0));
		MyProfileActivity profile = ProfileKeptTest.ownProfile(main);
		TextView qq = (TextView) profile.findViewById(R.id.tv_qq);
		String unbound = profile.getString(R.string.friend_card_nobind);
		profile.findViewById(R.id.layout_qq).performClick();
		qqGrants(profile, "OPENID39", "TOKEN39");
		toasted(profile, R.string.thirdauth_toast_bind_success);
		assertEquals(profile.getString(R.string.friend_card_bind), qq.getText().toString());

		profile.findViewById(R.id.layout_qq).performClick();
		((TTAlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toasted(profile, R.string.thirdauth_toast_unbind_success);
		assertEquals(unbound, qq.getText().toString());
		assertTrue("a new account for the QQ id: the old binding is gone",
				server.thirdAccount(6, "OPENID39") != MessageInterface.getSelfImid());

		service = UiTestSupport.newProcessStart(service);
		MyProfileActivity again = ProfileKeptTest.ownProfile(UiTestSupport.startScreen());
		assertEquals(unbound, ((TextView) again.findViewById(R.id.tv_qq)).getText().toString());
	}

	/**
	 * Job: a Weibo account bound from the own profile's Weibo row shows there as bound (the bind
	 * answer gives no name), never as its access token.
	 */
	@Test
	public void theWeiboAccountBoundOnTheOwnProfileShowsBound() throws Exception {
		MainActivity main = UiTestSupport.signInByPhone("13800000050", "secret123");
		assertTrue(UiTestSupport.waitFor(() -> MessageInterface.isFriLoggedIn() && MessageInterface.getThirdToken(1) != 0));
		MyProfileActivity profile = ProfileKeptTest.ownProfile(main);
		profile.findViewById(R.id.layout_weibo).performClick();
		toasted(profile, R.string.thirdauth_toast_bind_success);
		assertEquals(profile.getString(R.string.friend_card_bind),
				((TextView) profile.findViewById(R.id.textview_weibo)).getText().toString());
	}

	/**
	 * Job: an account made by QQ sign-in alone (no number, no other binding) asks to unbind its QQ
	 * from the own profile: the cannot-unbind dialog shows, the row stays bound and the QQ account
	 * still signs in to it.
	 */
	@Test
	public void theQqOfAQqOnlyAccountCannotBeUnbound() throws Exception {
		long account = server.thirdAccount(6, "OPENID50");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		FirstLoginActivity first = opened(FirstLoginActivity.class);
		first.findViewById(R.id.layout_login_qq).performClick();
		qqGrants(first, "OPENID50", "TOKEN50");
		MainActivity main = opened(MainActivity.class);
		assertTrue(UiTestSupport.waitFor(() -> MessageInterface.isFriLoggedIn() && MessageInterface.getThirdToken(1) != 0));
		MyProfileActivity profile = ProfileKeptTest.ownProfile(main);
		TextView qq = (TextView) profile.findViewById(R.id.tv_qq);
		String bound = profile.getString(R.string.friend_card_bind);
		assertEquals(bound, qq.getText().toString());

		profile.findViewById(R.id.layout_qq).performClick();
		((TTAlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String tip = profile.getString(R.string.thirdauth_can_not_unbind_tip);
		assertTrue(UiTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
				&& UiTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(tip)));
		assertEquals(bound, qq.getText().toString());
		assertEquals(account, server.thirdAccount(6, "OPENID50"));
	}
}

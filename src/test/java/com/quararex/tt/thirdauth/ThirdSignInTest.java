package com.quararex.tt.thirdauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quararex.tt.R;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.thirdauth.ui.ThirdLoginCompleteActivity;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.ui.FirstLoginActivity;
import com.quararex.tt.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Signing in with a QQ account on the first login screen, against the sign-in service on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ThirdSignInTest {

	private StubServer server;
	private org.robolectric.android.controller.ServiceController<com.quararex.tt.service.SndaTTService> service;

	@After
	public void stop() {
		if (service != null) {
			service.destroy();
		}
		System.clearProperty("tt.server.port");
		System.clearProperty("tt.https.host");
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
		System.clearProperty("javax.net.ssl.trustStoreType");
		if (server != null) {
			server.close();
		}
	}

	private ShadowActivity.IntentForResult clickQq(FirstLoginActivity first) {
		first.findViewById(R.id.layout_login_qq).performClick();
		ShadowActivity.IntentForResult auth = shadowOf(first).getNextStartedActivityForResult();
		assertEquals(10100, auth.requestCode);
		shadowOf(first).getNextStartedActivity();
		return auth;
	}

	private static Intent qqAnswer(String openId, String token) {
		return new Intent().putExtra("key_response",
				"{\"openid\":\"" + openId + "\",\"access_token\":\"" + token + "\",\"expires_in\":\"7776000\"}");
	}

	private static void waitFor(Activity a) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!a.isFinishing() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	@Test
	public void newQqAccountIsSentToCompleteItsProfile() throws Exception {
		server = new StubServer(0);
		System.setProperty("tt.https.host", "127.0.0.1:" + server.startHttps());
		System.setProperty("javax.net.ssl.trustStore", server.getTrustStore().getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "stubserver");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		FirstLoginActivity first = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
		ShadowActivity.IntentForResult auth = clickQq(first);

		shadowOf(first).receiveResult(auth.intent, 10101, qqAnswer("OPENID42", "TOKEN42"));
		waitFor(first);

		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(ThirdLoginCompleteActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("QQ_AUTH_TYPE", next.getStringExtra("type"));
		assertEquals("OPENID42", next.getStringExtra("uid"));
		assertEquals("TOKEN42", next.getStringExtra("token"));
		assertTrue(first.isFinishing());
	}

	@Test
	public void qqAccountWithAnAccountSignsInToItAndOpensTheMainScreen() throws Exception {
		server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		System.setProperty("tt.https.host", "127.0.0.1:" + server.startHttps());
		System.setProperty("javax.net.ssl.trustStore", server.getTrustStore().getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "stubserver");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		long account = server.thirdAccount(6, "OPENID42");
		service = Robolectric.buildService(com.quararex.tt.service.SndaTTService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		FirstLoginActivity first = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
		ShadowActivity.IntentForResult auth = clickQq(first);

		shadowOf(first).receiveResult(auth.intent, 10101, qqAnswer("OPENID42", "TOKEN42"));
		waitFor(first);

		// The account's own info may arrive first and open the profile completion from the app.
		java.util.List<String> started = new java.util.ArrayList<String>();
		for (Intent next; (next = shadowOf(first).getNextStartedActivity()) != null;) {
			started.add(next.getComponent().getClassName());
		}
		assertTrue(started.toString(), started.contains(MainActivity.class.getName()));
		assertEquals(account, AccountModule.getInstance().getSelfImid());
	}

	@Test
	public void unansweredSignInShowsTheFailureAndStaysOnFirstLogin() throws Exception {
		server = new StubServer(0);
		System.setProperty("tt.https.host", "127.0.0.1:" + server.startHttps());
		System.setProperty("javax.net.ssl.trustStore", server.getTrustStore().getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "stubserver");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		server.close();
		FirstLoginActivity first = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
		ShadowActivity.IntentForResult auth = clickQq(first);

		shadowOf(first).receiveResult(auth.intent, 10101, qqAnswer("OPENID42", "TOKEN42"));
		String failed = RuntimeEnvironment.getApplication().getString(R.string.thirdauth_toast_auth_failed);
		long end = System.currentTimeMillis() + 60000;
		while (!failed.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}

		assertEquals(failed, ShadowToast.getTextOfLatestToast());
		assertFalse(first.isFinishing());
		assertNull(shadowOf(first).getNextStartedActivity());
	}

	@Test
	public void cancelledQqAuthorisationStaysOnFirstLoginWithoutRequest() {
		FirstLoginActivity first = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
		ShadowActivity.IntentForResult auth = clickQq(first);

		shadowOf(first).receiveResult(auth.intent, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper();

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.thirdauth_toast_auth_canceled),
				ShadowToast.getTextOfLatestToast());
		assertFalse(first.isFinishing());
		assertNull(shadowOf(first).getNextStartedActivity());
	}

	@Test
	public void blankNameOnCompletionIsRefusedWithoutRegistering() {
		Intent fromFirstLogin = new Intent(RuntimeEnvironment.getApplication(), ThirdLoginCompleteActivity.class)
				.putExtra("type", "QQ_AUTH_TYPE").putExtra("uid", "OPENID42").putExtra("token", "TOKEN42");
		ThirdLoginCompleteActivity complete = Robolectric.buildActivity(ThirdLoginCompleteActivity.class, fromFirstLogin)
				.setup().get();
		((android.widget.EditText) complete.findViewById(R.id.et_name)).setText("  \n ");
		complete.findViewById(R.id.btn_ok).performClick();

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.thirdlogin_complete_name_toast),
				ShadowToast.getTextOfLatestToast());
		assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
	}
}

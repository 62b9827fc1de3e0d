package com.quararex.tt.newmessage.uifriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.thirdauth.api.ThirdAuthAccount;
import com.quararex.tt.thirdauth.api.ThirdAuthType;
import com.quararex.tt.thirdauth.data.ThirdAuthDataProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Binding a QQ account to the signed-in account from the profile screen, against the sign-in
 * service on 127.0.0.1 (which checks the account's feed token).
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdBindTest extends OnlineSaves {

	@Before
	public void startHttps() throws Exception {
		System.setProperty("tt.https.host", "127.0.0.1:" + server.startHttps());
		System.setProperty("javax.net.ssl.trustStore", server.getTrustStore().getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "stubserver");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		assertTrue("the feed token came with the login", waitFor(() -> MessageInterface.getThirdToken(1) != 0));
	}

	@After
	public void clearHttps() {
		ThirdAuthDataProvider.clearAll();
		System.clearProperty("tt.https.host");
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
		System.clearProperty("javax.net.ssl.trustStoreType");
	}

	/** The QQ row tapped and the QQ authorisation answered with this open id. */
	private MyProfileActivity bindQq(String openId) {
		MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		profile.findViewById(R.id.layout_qq).performClick();
		ShadowActivity.IntentForResult auth = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(10100, auth.requestCode);
		shadowOf(profile).getNextStartedActivity();
		shadowOf(profile).receiveResult(auth.intent, 10101, new Intent().putExtra("key_response",
				"{\"openid\":\"" + openId + "\",\"access_token\":\"TOKEN42\",\"expires_in\":\"7776000\"}"));
		return profile;
	}

	@Test
	public void qqAccountIsBoundAndShownOnTheProfile() throws Exception {
		MyProfileActivity profile = bindQq("OPENID42");

		String bound = RuntimeEnvironment.getApplication().getString(R.string.thirdauth_toast_bind_success);
		assertTrue(waitFor(() -> bound.equals(ShadowToast.getTextOfLatestToast())));
		ThirdAuthAccount qq = (ThirdAuthAccount) ThirdAuthDataProvider.getAll().get(ThirdAuthType.QQ_AUTH_TYPE);
		assertEquals("OPENID42", qq.thirdId);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.friend_card_bind),
				((TextView) profile.findViewById(R.id.tv_qq)).getText().toString());
		assertEquals(com.quararex.tt.newmessage.SignedIn.SELF, server.thirdAccount(6, "OPENID42"));
	}

	@Test
	public void qqAccountOfAnotherAccountIsRefusedAsAlreadyBound() throws Exception {
		server.thirdAccount(6, "OPENID77");
		MyProfileActivity profile = bindQq("OPENID77");

		String already = RuntimeEnvironment.getApplication().getString(R.string.thirdauth_toast_bind_failed_already_bind);
		assertTrue(waitFor(() -> already.equals(ShadowToast.getTextOfLatestToast())));
		assertNull(ThirdAuthDataProvider.getAll().get(ThirdAuthType.QQ_AUTH_TYPE));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.friend_card_nobind),
				((TextView) profile.findViewById(R.id.tv_qq)).getText().toString());
	}
}

package com.quararex.tt.weibo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.friend.MycardActivity;
import com.quararex.tt.friend.protocol.FriendOptionRecord;
import com.quararex.tt.makefriend.MakeFriendAccountFacade;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.ui.UiTestSupport;
import com.quararex.tt.weibo.ui.ViewSinaActivity;
import com.quararex.tt.weibo.ui.BindSinaActivity;
import com.quararex.tt.weibo.ui.BindSuccessAvtivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Binding a Weibo account from the user's own card, which the make-friends settings open after
 * the sign-up from the settings: BindSinaActivity and what follows its answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class WeiboBindTest {

	private StubServer server;
	private MycardActivity card;
	private BindSinaActivity bind;

	@Before
	public void openBindFromCard() throws Exception {
		server = new StubServer(0, 0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
		UiTestSupport.startService();
		card = UiTestSupport.ownMakeFriendsCard("13922220001");
		card.findViewById(R.id.ib_bind_weibo).performClick();
		bind = UiTestSupport.opened(BindSinaActivity.class);
	}

	@After
	public void closeServer() {
		server.close();
		System.clearProperty("tt.server.port");
		System.clearProperty("tt.http.host");
	}

	private WebViewClient pageClient() {
		return shadowOf((WebView) bind.findViewById(R.id.web)).getWebViewClient();
	}

	/** The latest dialog is an alert that shows (the sign-up closed its alerts before). */
	private static boolean bindFailedShows() {
		return ShadowDialog.getLatestDialog() instanceof TTAlertDialog && ShadowDialog.getLatestDialog().isShowing();
	}

	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!done.call() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	@Test
	public void serverAcceptingTheBindStoresWeiboIdAndOpensSuccessPage() throws Exception {
		WeiboUserInfo user = new WeiboUserInfo();
		user.id = 1880001L;
		user.screenName = "mei_w";
		user.verified = true;
		WeiboManager.getInstance().curUser = user;
		FriendOptionRecord reply = new FriendOptionRecord();
		reply.type = (byte) 1;

		new BindResultCallback().onFriendInfo(3, reply);
		ShadowLooper.idleMainLooper();

		assertEquals(1880001L, MakeFriendAccountFacade.getUserInfo().weiboId);
		assertTrue(MakeFriendAccountFacade.getUserInfo().isVerified);
		BindSuccessAvtivity bound = UiTestSupport.opened(BindSuccessAvtivity.class);
		assertEquals("mei_w", ((WeiboUserInfo) bound.getIntent().getSerializableExtra("info")).screenName);
		assertTrue(bind.isFinishing());
	}

	@Test
	public void grantedWeiboAccountIsBoundAndTheCardsWeiboLinkShowsItsStatuses() throws Exception {
		try {
			System.setProperty("tt.https.host", "127.0.0.1:" + server.startHttps());
			trustCertificates(server.getTrustStore().getPath());
			server.weibo().putUser(1880003L, "mei_w", null);
			server.weibo().post(1880003L, "first status");
			server.weibo().post(1880003L, "newest status");
			// the authorization page's answer: a token that Weibo granted for the user
			String url = ServerUrls.oauthRedirectUrl + "#access_token=" + server.weibo().grant(1880003L)
					+ "&expires_in=157679999&uid=1880003";
			pageClient().onPageStarted((WebView) bind.findViewById(R.id.web), url, null);

			waitFor(() -> bind.isFinishing());
			BindSuccessAvtivity bound = UiTestSupport.opened(BindSuccessAvtivity.class);
			assertEquals("mei_w", ((WeiboUserInfo) bound.getIntent().getSerializableExtra("info")).screenName);
			assertEquals(1880003L, MakeFriendAccountFacade.getUserInfo().weiboId);

			// back on the card
			card.findViewById(R.id.ib_bind_weibo).performClick();
			ViewSinaActivity statuses = UiTestSupport.opened(ViewSinaActivity.class);
			android.widget.ListView list = (android.widget.ListView) statuses.findViewById(R.id.weibo_list);
			waitFor(() -> list.getAdapter().getCount() == 3);
			assertEquals(3, list.getAdapter().getCount());
			assertEquals("newest status", ((WeiboStatus) list.getAdapter().getItem(1)).text);
			assertEquals("mei_w", ((android.widget.TextView) statuses.findViewById(R.id.textView_name)).getText().toString());
		} finally {
			System.clearProperty("tt.https.host");
			trustCertificates(null);
		}
	}

	/**
	 * The device trusts the certificates of this trust store (null: its own again), as the
	 * platform's default trust does, which Weibo's client uses: Robolectric's TLS provider,
	 * Conscrypt, keeps the default trust that it made first, before a test could name the store,
	 * so that one is dropped to be made again from the settings.
	 */
	private static void trustCertificates(String store) throws Exception {
		if (store == null) {
			System.clearProperty("javax.net.ssl.trustStore");
			System.clearProperty("javax.net.ssl.trustStorePassword");
			System.clearProperty("javax.net.ssl.trustStoreType");
		} else {
			System.setProperty("javax.net.ssl.trustStore", store);
			System.setProperty("javax.net.ssl.trustStorePassword", "stubserver");
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		}
		java.lang.reflect.Field made = Class.forName("org.conscrypt.SSLParametersImpl").getDeclaredField("defaultX509TrustManager");
		made.setAccessible(true);
		made.set(null, null);
	}

	@Test
	public void cancelledAuthorisationShowsBindFailedAndStoresNoToken() throws Exception {
		String url = ServerUrls.oauthRedirectUrl + "?error_uri=%2Foauth2%2Fauthorize&error=access_denied&error_code=21330";
		pageClient().onPageStarted((WebView) bind.findViewById(R.id.web), url, null);

		waitFor(() -> bindFailedShows());
		assertTrue("the bind-failed dialog shows", bindFailedShows());
		assertFalse(WeiboManager.getInstance().isLoggedIn());
		for (Intent next; (next = shadowOf(bind).getNextStartedActivity()) != null;) {
			assertNotEquals(BindSuccessAvtivity.class.getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void serverRefusingTheBindShowsBindFailedAndKeepsWeiboIdUnset() {
		WeiboUserInfo user = new WeiboUserInfo();
		user.id = 1880002L;
		WeiboManager.getInstance().curUser = user;
		FriendOptionRecord reply = new FriendOptionRecord();
		reply.type = (byte) 2;

		new BindResultCallback().onFriendInfo(4, reply);
		ShadowLooper.idleMainLooper();

		assertEquals(0L, MakeFriendAccountFacade.getUserInfo().weiboId);
		assertTrue(bindFailedShows());
		assertFalse(bind.isFinishing());
	}
}

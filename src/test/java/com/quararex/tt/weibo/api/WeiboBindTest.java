package com.quararex.tt.weibo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.webkit.WebViewClient;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.friend.MycardActivity;
import com.quararex.tt.friend.protocol.FriendOptionRecord;
import com.quararex.tt.makefriend.MakeFriendAccountFacade;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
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
import org.robolectric.shadows.ShadowInstrumentation;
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
	public void closeServer() throws Exception {
		server.close();
		System.clearProperty("tt.server.port");
		System.clearProperty("tt.http.host");
		System.clearProperty("tt.https.host");
		trustCertificates(null);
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

	/**
	 * The Weibo account "mei_w" of this id granted on the authorization page, which the app binds:
	 * the success page that opens.
	 */
	private BindSuccessAvtivity bindGrantedAccount(long weiboId) throws Exception {
		System.setProperty("tt.https.host", "127.0.0.1:" + server.startHttps());
		trustCertificates(server.getTrustStore().getPath());
		server.weibo().putUser(weiboId, "mei_w", null);
		// the authorization page's answer: a token that Weibo granted for the user
		String url = ServerUrls.oauthRedirectUrl + "#access_token=" + server.weibo().grant(weiboId)
				+ "&expires_in=157679999&uid=" + weiboId;
		pageClient().onPageStarted((WebView) bind.findViewById(R.id.web), url, null);
		waitFor(() -> bind.isFinishing());
		return UiTestSupport.opened(BindSuccessAvtivity.class);
	}

	/**
	 * Signing in on the authorization page redirects it to the callback address: the page loads
	 * that address itself, so that its start (above) binds the account.
	 */
	@Test
	public void theSignInsRedirectLoadsInTheBindPage() {
		String url = ServerUrls.oauthRedirectUrl + "#access_token=TOKEN5&expires_in=157679999&uid=1880005";
		assertFalse(pageClient().shouldOverrideUrlLoading((WebView) bind.findViewById(R.id.web), url));
	}

	@Test
	public void grantedWeiboAccountIsBoundAndTheCardsWeiboLinkShowsItsStatuses() throws Exception {
		BindSuccessAvtivity bound = bindGrantedAccount(1880003L);
		server.weibo().post(1880003L, "first status");
		server.weibo().post(1880003L, "newest status");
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
	}

	private int weiboButtonImage() {
		return shadowOf(((ImageButton) card.findViewById(R.id.ib_bind_weibo)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Job: in edit mode the bound card's Weibo button offers the unbind; OK sends it as the bind is
	 * sent, and on the server's answer the card shows unbound and others are no longer given the
	 * Weibo id.
	 */
	@Test
	public void unbindFromTheEditedCardDropsTheBinding() throws Exception {
		bindGrantedAccount(1880004L);
		long id = MessageInterface.getSelfImid();
		assertEquals(1880004L, UiTestSupport.userInfoForOther(server, id, (byte) 27).updateTime);
		// back on the card
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(card);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(card);
		assertEquals(R.drawable.weibo_bind_btn, weiboButtonImage());

		card.findViewById(R.id.button_mycard_edit).performClick();
		card.findViewById(R.id.ib_bind_weibo).performClick();
		((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitFor(() -> weiboButtonImage() == R.drawable.weibo_unbind_btn);
		assertEquals(R.drawable.weibo_unbind_btn, weiboButtonImage());
		assertEquals(0L, MakeFriendAccountFacade.getUserInfo().weiboId);
		assertEquals(0L, UiTestSupport.userInfoForOther(server, id, (byte) 27).updateTime);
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
		// the token of an earlier test's bind, if any: the manager outlives a test
		String token = WeiboManager.getInstance().getAccessToken();
		String url = ServerUrls.oauthRedirectUrl + "?error_uri=%2Foauth2%2Fauthorize&error=access_denied&error_code=21330";
		pageClient().onPageStarted((WebView) bind.findViewById(R.id.web), url, null);

		waitFor(() -> bindFailedShows());
		assertTrue("the bind-failed dialog shows", bindFailedShows());
		assertEquals(token, WeiboManager.getInstance().getAccessToken());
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

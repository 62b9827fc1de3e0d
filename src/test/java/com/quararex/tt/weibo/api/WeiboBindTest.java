package com.quararex.tt.weibo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.core.account.AccountHelper;
import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.friend.MycardActivity;
import com.quararex.tt.friend.protocol.FriendOptionRecord;
import com.quararex.tt.friendmsg.dataprovider.FriendProfile;
import com.quararex.tt.makefriend.MakeFriendAccountFacade;
import com.quararex.tt.sns.SnsSession;
import com.quararex.tt.weibo.ui.ViewSinaActivity;
import com.quararex.tt.weibo.ui.BindSinaActivity;
import com.quararex.tt.weibo.ui.BindSuccessAvtivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Binding a Weibo account from the user's own card: BindSinaActivity and what follows its answer. */
@RunWith(RobolectricTestRunner.class)
public class WeiboBindTest {

	private ActivityController<BindSinaActivity> bind;

	@Before
	public void openBindFromCard() {
		FriendProfile me = new FriendProfile();
		me.nickname = "Mei";
		AccountHelper.register(me);
		MycardActivity card = Robolectric.buildActivity(MycardActivity.class).setup().get();
		card.findViewById(R.id.ib_bind_weibo).performClick();
		Intent next = shadowOf(card).getNextStartedActivity();
		assertEquals(BindSinaActivity.class.getName(), next.getComponent().getClassName());
		bind = Robolectric.buildActivity(BindSinaActivity.class, next).setup();
	}

	private WebViewClient pageClient() {
		return shadowOf((WebView) bind.get().findViewById(R.id.web)).getWebViewClient();
	}

	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!done.call() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	@Test
	public void serverAcceptingTheBindStoresWeiboIdAndOpensSuccessPage() {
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
		Intent next = shadowOf(bind.get()).getNextStartedActivity();
		assertEquals(BindSuccessAvtivity.class.getName(), next.getComponent().getClassName());
		assertEquals("mei_w", ((WeiboUserInfo) next.getSerializableExtra("info")).screenName);
		assertTrue(bind.get().isFinishing());
	}

	@Test
	public void grantedWeiboAccountIsBoundAndTheCardsWeiboLinkShowsItsStatuses() throws Exception {
		SnsSession session = new SnsSession();
		try {
			System.setProperty("tt.https.host", "127.0.0.1:" + session.server.startHttps());
			trustCertificates(session.server.getTrustStore().getPath());
			session.server.weibo().putUser(1880003L, "mei_w", null);
			session.server.weibo().post(1880003L, "first status");
			session.server.weibo().post(1880003L, "newest status");
			// the authorization page's answer: a token that Weibo granted for the user
			String url = ServerUrls.oauthRedirectUrl + "#access_token=" + session.server.weibo().grant(1880003L)
					+ "&expires_in=157679999&uid=1880003";
			pageClient().onPageStarted((WebView) bind.get().findViewById(R.id.web), url, null);

			waitFor(() -> bind.get().isFinishing());
			Intent next = shadowOf(bind.get()).getNextStartedActivity();
			assertEquals(BindSuccessAvtivity.class.getName(), next.getComponent().getClassName());
			assertEquals("mei_w", ((WeiboUserInfo) next.getSerializableExtra("info")).screenName);
			assertEquals(1880003L, MakeFriendAccountFacade.getUserInfo().weiboId);

			MycardActivity card = Robolectric.buildActivity(MycardActivity.class).setup().get();
			card.findViewById(R.id.ib_bind_weibo).performClick();
			next = shadowOf(card).getNextStartedActivity();
			assertEquals(ViewSinaActivity.class.getName(), next.getComponent().getClassName());
			ViewSinaActivity statuses = Robolectric.buildActivity(ViewSinaActivity.class, next).setup().get();
			android.widget.ListView list = (android.widget.ListView) statuses.findViewById(R.id.weibo_list);
			waitFor(() -> list.getAdapter().getCount() == 3);
			assertEquals(3, list.getAdapter().getCount());
			assertEquals("newest status", ((WeiboStatus) list.getAdapter().getItem(1)).text);
			assertEquals("mei_w", ((android.widget.TextView) statuses.findViewById(R.id.textView_name)).getText().toString());
		} finally {
			session.close();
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
		pageClient().onPageStarted((WebView) bind.get().findViewById(R.id.web), url, null);

		waitFor(() -> ShadowDialog.getLatestDialog() instanceof TTAlertDialog);
		assertTrue("the bind-failed dialog shows", ShadowDialog.getLatestDialog() instanceof TTAlertDialog);
		assertFalse(WeiboManager.getInstance().isLoggedIn());
		assertNull(shadowOf(bind.get()).getNextStartedActivity());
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
		assertTrue(ShadowDialog.getLatestDialog() instanceof TTAlertDialog);
		assertFalse(bind.get().isFinishing());
	}
}

package com.renvanex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.friend.FriendAppActivity;
import com.quararex.tt.friend.dataprovider.AppItem;
import com.quararex.tt.friend.list.AppGridAdapter;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.UiTestSupport;
import com.renvanex.sdk.download.DownloadService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The game center (WebActivity) that tab 3's game center app opens, its page from the replacement
 * server, its downloads through DownloadService and the download's notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class GameCenterTest {

	StubServer server;
	long chess;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0, 0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.appConfig().add(4, 3, "com.renvanex.tt.recommend", "Game center", "Games Co", "Games to play");
		chess = server.appConfig().add(2, 1, "com.example.chess", "Chess", "Board Games Ltd", "Play chess");
	}

	@After
	public void tearDown() {
		server.close();
		System.clearProperty("tt.server.port");
		System.clearProperty("tt.http.host");
	}

	/** The game center that tab 3's game center app opens after the phone sign-in. */
	static WebActivity fromTab3(String number) throws Exception {
		UiTestSupport.startService();
		MainActivity main = UiTestSupport.signInByPhone(number, "secret123");
		main.mTabHost.setCurrentTab(3);
		FriendAppActivity hub = (FriendAppActivity) main.getLocalActivityManager().getActivity("tab_makefriend");
		GridView grid = (GridView) hub.findViewById(R.id.gridview_app);
		int cell = AppGridAdapter.itemTypes.length;
		assertTrue(UiTestSupport.waitFor(() -> grid.getAdapter().getItem(cell) instanceof AppItem));
		grid.getAdapter().getView(cell, null, grid).findViewById(R.id.layout_app).performClick();
		return UiTestSupport.opened(WebActivity.class);
	}

	/** The page that the screen loaded, fetched from the server, its title given to the screen as the WebView gives it. */
	static String loaded(WebActivity screen) throws Exception {
		WebView web = screen.mWebView;
		String page;
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			page = new String(in.readAllBytes(), "UTF-8");
		}
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, page.replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
		return page;
	}

	/** The download service, as the host runs it for the start that the screen asked for. */
	static void runDownloadService() {
		Intent start;
		do {
			start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!DownloadService.class.getName().equals(start.getComponent().getClassName()));
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
	}

	/** The page's download button of the app, as the page calls the screen's bfsdk with the page's address; returns that interface. */
	WebActivity.JavaScriptInterface download(WebActivity screen) throws Exception {
		String page = loaded(screen);
		Matcher file = Pattern.compile("bfsdk.onDownload\\(" + chess + ",'Chess','com.example.chess','([^']*)',1\\)").matcher(page);
		assertTrue(page, file.find());
		WebActivity.JavaScriptInterface bfsdk = (WebActivity.JavaScriptInterface) shadowOf(screen.mWebView).getJavascriptInterface("bfsdk");
		bfsdk.onDownload((int) chess, "Chess", "com.example.chess", file.group(1), 1);
		runDownloadService();
		return bfsdk;
	}

	/**
	 * Job: tab 3's game center opens the game center screen, which shows its title and the
	 * server's page for this user and the app's channel; its error view's refresh loads it again;
	 * the page's download of an app gets the server's file, and its install hands it to the installer
	 * as a package.
	 */
	@Test
	public void theGameCenterFromTab3ShowsItsPageAndDownloadsAnApp() throws Exception {
		WebActivity screen = fromTab3("13800003601");
		String url = "http://127.0.0.1:" + server.getHttpPort() + "/app/andsdk?cid=1&uid=" + MessageInterface.getSelfImid();
		assertEquals(url, shadowOf(screen.mWebView).getLastLoadedUrl());
		loaded(screen);
		assertEquals("Game center", ((TextView) screen.findViewById(R.id.center_title_txt)).getText().toString());

		shadowOf(screen.mWebView).getWebViewClient().onReceivedError(screen.mWebView, -2, "unreachable", url);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.net_error_layout).getVisibility());
		screen.mWebView.loadUrl("about:blank");
		screen.findViewById(R.id.refresh_btn).performClick();
		assertEquals(url, shadowOf(screen.mWebView).getLastLoadedUrl());
		assertEquals(View.GONE, screen.findViewById(R.id.net_error_layout).getVisibility());

		WebActivity.JavaScriptInterface bfsdk = download(screen);
		assertTrue("the page is told that it is done", UiTestSupport.waitFor(() -> String.valueOf(
				shadowOf(screen.mWebView).getLastLoadedUrl()).startsWith("javascript:onStateChanged('com.example.chess',4,")));
		bfsdk.installApp("com.example.chess");
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(server.appConfig().file(chess), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	/**
	 * Job: the notification of a download that the game center started shows the app's name and
	 * opens the game center, on the page of the app's channel (the manifest's RENVANEX_CHANNEL).
	 */
	@Test
	public void theDownloadsNotificationOpensTheGameCenter() throws Exception {
		server.appConfig().setRate(48 * 1024);
		download(fromTab3("13800003602"));
		NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(UiTestSupport.waitFor(() -> !shadowOf(notices).getAllNotifications().isEmpty()));
		Notification notice = shadowOf(notices).getAllNotifications().get(0);
		View shown = notice.contentView.apply(RuntimeEnvironment.getApplication(), null);
		assertEquals("Chess", ((TextView) shown.findViewById(R.id.fileName)).getText().toString());

		WebActivity screen = Robolectric.buildActivity(WebActivity.class, shadowOf(notice.contentIntent).getSavedIntent()).setup().get();
		assertEquals("http://127.0.0.1:" + server.getHttpPort() + "/app/andsdk?cid=1&uid=0", shadowOf(screen.mWebView).getLastLoadedUrl());
		loaded(screen);
		assertEquals("Game center", ((TextView) screen.findViewById(R.id.center_title_txt)).getText().toString());
	}
}

package com.quararex.tt.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.ui.MainMoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The recommended apps of the More tab: the list from the server, its open/download action, the app page. */
@RunWith(RobolectricTestRunner.class)
public class RecommendListTest {

	StubServer server;
	String host;

	@Before
	public void setUp() throws Exception {
		SignedIn.as(SignedIn.SELF, "me");
		server = new StubServer(0, 0);
		host = "127.0.0.1:" + server.getHttpPort();
		System.setProperty("tt.http.host", host);
	}

	@After
	public void tearDown() {
		System.clearProperty("tt.http.host");
		server.close();
	}

	static MainMoreActivity more() {
		return Robolectric.buildActivity(MainMoreActivity.class, new Intent()).setup().get();
	}

	/** Waits (bounded) until the list is loaded and shown: the progress hidden again. */
	static void awaitLoaded(MainMoreActivity more) throws InterruptedException {
		View progress = more.findViewById(R.id.more_progress_layout);
		for (int i = 0; i < 1200 && progress.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(View.GONE, progress.getVisibility());
	}

	static View row(MainMoreActivity more, int position) {
		ListView list = (ListView) more.findViewById(R.id.recommend_listview);
		RecommendAdapter adapter = (RecommendAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return adapter.getView(position, null, list);
	}

	@Test
	public void serverListIsShownAndAnAppNotInstalledOpensItsPage() throws Exception {
		server.addRecommendApp("Notes", "Notes on the go", "com.example.notes", 3);
		MainMoreActivity more = more();
		awaitLoaded(more);

		View row = row(more, 0);
		assertEquals("Notes", ((TextView) row.findViewById(R.id.recommend_name)).getText().toString());
		Button button = (Button) row.findViewById(R.id.recommend_btn);
		assertEquals(more.getString(R.string.app_detail_download), button.getText().toString());
		button.performClick();
		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(RecommendWebActivity.class.getName(), next.getComponent().getClassName());
		String page = "http://" + host + "/applist/com.example.notes";
		assertEquals(page, next.getStringExtra("recommend_show_detail_key"));

		RecommendWebActivity web = Robolectric.buildActivity(RecommendWebActivity.class, next).setup().get();
		for (int i = 0; i < 1200 && shadowOf(web.webView).getLastLoadedUrl() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(page, shadowOf(web.webView).getLastLoadedUrl());
	}

	@Test
	public void anInstalledAppIsOpenedInsteadOfItsPage() throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.notes";
		info.versionCode = 2;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		ComponentName launcher = new ComponentName("com.example.notes", "com.example.notes.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
		server.addRecommendApp("Notes", "Notes on the go", "com.example.notes", 3);
		MainMoreActivity more = more();
		awaitLoaded(more);

		Button button = (Button) row(more, 0).findViewById(R.id.recommend_btn);
		assertEquals(more.getString(R.string.recommend_open), button.getText().toString());
		button.performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(launcher, next.getComponent());
	}

	@Test
	public void anEmptyListShowsNoDataAndRetryLoadsTheListThenKeptForWhenTheServerIsGone() throws Exception {
		MainMoreActivity more = more();
		awaitLoaded(more);
		assertEquals(View.VISIBLE, more.findViewById(R.id.more_nodata_layout).getVisibility());

		server.addRecommendApp("Notes", "Notes on the go", "com.example.notes", 3);
		more.findViewById(R.id.more_nodata_btn).performClick();
		awaitLoaded(more);
		assertEquals(View.GONE, more.findViewById(R.id.more_nodata_layout).getVisibility());

		server.close();
		RecommendDataHelper.setData(null);
		MainMoreActivity again = more();
		awaitLoaded(again);
		assertEquals(View.GONE, again.findViewById(R.id.more_nodata_layout).getVisibility());
		assertEquals("Notes", ((TextView) row(again, 0).findViewById(R.id.recommend_name)).getText().toString());
	}

	@Test
	public void thePageClosesWithoutAnAddressAndHandsDownloadsOn() {
		RecommendWebActivity none = Robolectric.buildActivity(RecommendWebActivity.class, new Intent()).setup().get();
		assertTrue(none.isFinishing());

		Intent intent = new Intent().putExtra("recommend_show_detail_key", "http://" + host + "/applist/a");
		RecommendWebActivity web = Robolectric.buildActivity(RecommendWebActivity.class, intent).setup().get();
		shadowOf(web.webView).getDownloadListener().onDownloadStart("http://" + host + "/a.apk", "", "", "", 1);
		Intent view = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://" + host + "/a.apk"), view.getData());
	}
}

package com.quararex.tt.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.friend.dataprovider.AppItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app grid's detail and recommend pages, opened with the app item under "app_item". */
@RunWith(RobolectricTestRunner.class)
public class FriendAppDetailTest {

	static FriendAppDetailActivity open(int type) {
		AppItem app = new AppItem();
		app.setId(31L);
		app.setIconUrl("Chess"); // the app's name, where the app list (AppRequestData) sets it
		app.setType(type);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendAppDetailActivity.class);
		intent.putExtra("app_item", app);
		return Robolectric.buildActivity(FriendAppDetailActivity.class, intent).setup().get();
	}

	@Test
	public void detailShowsAppAndOffersDownload() {
		FriendAppDetailActivity detail = open(0);
		assertEquals("Chess", ((TextView) detail.findViewById(R.id.textview_title)).getText().toString());
		Button download = (Button) detail.findViewById(R.id.btn_download);
		assertTrue(download.isEnabled());
		assertEquals(detail.getString(R.string.app_detail_download), download.getText().toString());
	}

	@Test
	public void appBeingDownloadedCannotBeDownloadedAgain() {
		Button download = (Button) open(2).findViewById(R.id.btn_download);
		assertFalse(download.isEnabled());
	}

	static String recommendUrl(String page) {
		AppItem app = new AppItem();
		app.setId(32L);
		app.setPackageName(page);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class);
		intent.putExtra("app_item", app);
		RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
		return shadowOf((WebView) recommend.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void recommendedAppPageOpensWithChannelAndUser() {
		String url = recommendUrl("http://127.0.0.1/app/32");
		assertTrue(url, url.startsWith("http://127.0.0.1/app/32?cid=1&uid="));
	}

	@Test
	public void recommendedAppWithoutPageShowsErrorPage() {
		assertEquals("file:///android_asset/html/tip_404.html", recommendUrl(""));
	}
}

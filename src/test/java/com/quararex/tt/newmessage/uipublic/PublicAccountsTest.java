package com.quararex.tt.newmessage.uipublic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.settings.FriendSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PublicAccountsTest {
	static final long PUBLIC = 8001L;
	static final String URL = "http://127.0.0.1/news/1";

	@Before
	public void signIn() {
		SignedIn.as(SignedIn.SELF, "me");
	}

	@After
	public void signOut() {
		SignedIn.out();
	}

	private static Intent urlShare() {
		return new Intent(RuntimeEnvironment.getApplication(), ExplorerActivity.class)
				.putExtra("sharetype", 2).putExtra("url", URL).putExtra("pic_url", "")
				.putExtra("description", "a story").putExtra("appid", 3);
	}

	@Test
	public void explorerLoadsThePageAndKeepsTheFontSize() {
		ExplorerActivity activity = Robolectric.buildActivity(ExplorerActivity.class, urlShare()).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webview_content);
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());
		int other = FriendSettings.getInstance().getPublicExplorerFontSize() == 3 ? 4 : 3;
		activity.findViewById(other == 3 ? R.id.btn_size3 : R.id.btn_size4).performClick();
		assertEquals(other, FriendSettings.getInstance().getPublicExplorerFontSize());
	}

	@Test
	public void explorerWithoutUrlCloses() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ExplorerActivity.class);
		assertTrue(Robolectric.buildActivity(ExplorerActivity.class, it).setup().get().isFinishing());
	}

	@Test
	public void sendingToAFriendOpensTheShareScreen() {
		ExplorerActivity activity = Robolectric.buildActivity(ExplorerActivity.class, urlShare()).setup().get();
		new ShareMenuClickListener(activity).onClick(null, 0);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		Intent picked = new Intent().putExtra("thread_type", 0).putExtra("uid", 7001L);
		shadowOf(activity).receiveResult(pick, 10, picked);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SharePublicActivity.class.getName(), next.getComponent().getClassName());
		ShareStruct.ShareUrlStruct share = (ShareStruct.ShareUrlStruct) next.getSerializableExtra("share_struct");
		assertEquals(URL, share.content_url);
		assertEquals(7001L, share.mToImid);

		SharePublicActivity screen = Robolectric.buildActivity(SharePublicActivity.class, next).setup().get();
		screen.findViewById(R.id.btn_ok).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void shareScreenWithoutContentCloses() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), SharePublicActivity.class);
		assertTrue(Robolectric.buildActivity(SharePublicActivity.class, it).setup().get().isFinishing());
	}

	@Test
	public void settingsOpenTheHistory() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), PublicSettingsActivity.class).putExtra("imid", PUBLIC);
		Activity settings = Robolectric.buildActivity(PublicSettingsActivity.class, it).setup().get();
		settings.findViewById(R.id.btn_show_history).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(PublicHistoryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(PUBLIC, next.getLongExtra("imid", 0));

		PublicHistoryActivity history = Robolectric.buildActivity(PublicHistoryActivity.class, next).setup().get();
		WebView web = (WebView) history.findViewById(R.id.webview_content);
		assertEquals(next.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void settingsWithoutAccountClose() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), PublicSettingsActivity.class);
		assertTrue(Robolectric.buildActivity(PublicSettingsActivity.class, it).setup().get().isFinishing());
	}
}

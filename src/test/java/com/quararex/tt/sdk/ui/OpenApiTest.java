package com.quararex.tt.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import com.quararex.tt.sns.module.SnsImage;
import com.quararex.tt.sns.module.SnsPostRow;
import org.robolectric.annotation.GraphicsMode;
import java.io.ByteArrayOutputStream;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.sdk.IntentCache;
import com.quararex.tt.sns.dataprovider.CreateProvider;
import com.quararex.tt.sns.module.SnsPost;
import com.quararex.tt.ui.FirstLoginActivity;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.util.AppPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import com.quararex.tt.start.RealTabHost;

/** Another app starts the exported entry and share screens with the open SDK's extras. */
@RunWith(RobolectricTestRunner.class)
public class OpenApiTest {
	private static final String PKG = "com.quararex.tt";

	@Before
	public void signIn() {
		SignedIn.as(SignedIn.SELF, "me");
		AppPreferences.getInstance().setRegisterStatus(true);
	}

	@After
	public void signOut() {
		AppPreferences.getInstance().setRegisterStatus(false);
		IntentCache.clearIntent();
		SignedIn.out();
	}

	/** A send-message request for a web page, as the SDK's request puts it into the bundle. */
	private static Intent webPage(String cls, int scene, String url) {
		Intent it = new Intent();
		it.setComponent(new ComponentName(PKG, cls));
		it.putExtra("_ttapi_sendmessagetott_req_scene", scene);
		it.putExtra("_ttobject_identifier_", "com.renvanex.tt.sdk.openapi.TTWebPageObject");
		it.putExtra("_ttwebpageobject_webpageUrl", url);
		it.putExtra("_ttobject_description", "a page");
		it.putExtra("_ttmessage_appid", 31);
		return it;
	}

	private static SnsPost awaitPost(String part) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			synchronized (CreateProvider.class) {
				for (Object o : CreateProvider.getInfoMap().values()) {
					SnsPost p = (SnsPost) o;
					if (p.content != null && p.content.contains(part)) {
						return p;
					}
				}
			}
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return null;
	}

	@Test
	public void entryOpensTheSendScreenWhichPostsThePage() throws Exception {
		Activity entry = Robolectric.buildActivity(TTEntryActivity.class,
				webPage(PKG + ".sdk.ui.TTEntryActivity", 1, "http://127.0.0.1/page")).setup().get();
		Intent next = shadowOf(entry).getNextStartedActivity();
		assertEquals(SDKSendMsgActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(entry.isFinishing());

		SDKSendMsgActivity send = Robolectric.buildActivity(SDKSendMsgActivity.class, next).setup().get();
		assertEquals("a page", ((TextView) send.findViewById(R.id.textview_content)).getText().toString());
		((EditText) send.findViewById(R.id.edittext_comment)).setText("look");
		send.findViewById(R.id.btn_ok).performClick();
		assertTrue(send.isFinishing());

		SnsPost post = awaitPost("look");
		assertNotNull(post);
		assertEquals(4, post.type);
		JSONObject page = new JSONObject(post.content);
		assertEquals("http://127.0.0.1/page", page.getString("url"));
		assertEquals("a page", page.getString("description"));
		assertEquals(31, page.getInt("appid"));
	}

	@Test
	public void requestsTheEntryCannotServe() {
		Activity entry = Robolectric.buildActivity(TTEntryActivity.class,
				webPage(PKG + ".sdk.ui.TTEntryActivity", 0, "http://127.0.0.1/page")).setup().get();
		assertNull(shadowOf(entry).getNextStartedActivity());
		assertTrue(entry.isFinishing());

		Activity send = Robolectric.buildActivity(SDKSendMsgActivity.class,
				webPage(PKG + ".sdk.ui.SDKSendMsgActivity", 1, "")).setup().get();
		assertTrue(send.isFinishing());
	}

	@Test
	@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
	public void requestBeforeRegistrationIsCarriedOutOnceRegistered() throws Exception {
		AppPreferences.getInstance().setRegisterStatus(false);
		Intent request = webPage(PKG + ".sdk.ui.TTEntryActivity", 1, "http://127.0.0.1/page");
		Activity entry = Robolectric.buildActivity(TTEntryActivity.class, request).setup().get();
		assertEquals(FirstLoginActivity.class.getName(),
				shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

		AppPreferences.getInstance().setRegisterStatus(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		Intent again = null;
		for (Intent next = shadowOf(main).getNextStartedActivity(); next != null && again == null;
				next = shadowOf(main).getNextStartedActivity()) {
			if (TTEntryActivity.class.getName().equals(next.getComponent().getClassName())) {
				again = next;
			}
		}
		assertNotNull(again);
		assertEquals("http://127.0.0.1/page", again.getStringExtra("_ttwebpageobject_webpageUrl"));
		assertNull(IntentCache.getIntent());
	}

	@Test
	public void shareScreenPostsTheText() throws Exception {
		Intent it = new Intent();
		it.setComponent(new ComponentName(PKG, PKG + ".sdk.ui.SDKShareSnsActivity"));
		it.putExtra("_ttsharecontent_text", "shared words");
		SDKShareSnsActivity share = Robolectric.buildActivity(SDKShareSnsActivity.class, it).setup().get();
		assertEquals("shared words", ((TextView) share.findViewById(R.id.textview_content)).getText().toString());
		share.findViewById(R.id.btn_ok).performClick();
		assertTrue(share.isFinishing());
		assertNotNull(awaitPost("shared words"));
	}

	private static SDKShareSnsActivity share(String text, byte[] image) {
		Intent it = new Intent();
		it.setComponent(new ComponentName(PKG, PKG + ".sdk.ui.SDKShareSnsActivity"));
		it.putExtra("_ttsharecontent_text", text);
		it.putExtra("_ttsharecontent_imagedata", image);
		return Robolectric.buildActivity(SDKShareSnsActivity.class, it).setup().get();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sharedImageIsShownAndPostedAndUnreadableBytesAreHidden() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final SDKShareSnsActivity activity = share("with picture", png.toByteArray());
		for (int i = 0; i < 3000 && activity.bitmap == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(View.VISIBLE, activity.imageView.getVisibility());
		assertEquals(40, activity.bitmap.getWidth());
		activity.findViewById(R.id.btn_ok).performClick();
		SnsPost post = awaitPost("with picture");
		assertNotNull(post);
		assertEquals(1, post.rows.size());
		SnsImage image = ((SnsPostRow) post.rows.get(0)).image;
		assertEquals(40, image.width);
		assertEquals(30, image.height);

		final SDKShareSnsActivity broken = share("broken", new byte[] {1, 2, 3});
		for (int i = 0; i < 3000 && broken.imageView.getVisibility() != View.GONE; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(View.GONE, broken.imageView.getVisibility());
	}
}

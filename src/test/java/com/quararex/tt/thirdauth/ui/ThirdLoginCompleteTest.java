package com.quararex.tt.thirdauth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.cropimage.CropActivity;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.thirdauth.api.ThirdAuthAccount;
import com.quararex.tt.thirdauth.api.ThirdAuthType;
import com.quararex.tt.thirdauth.data.ThirdAuthDataProvider;
import com.quararex.tt.ui.FirstLoginActivity;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.WelcomeActivity;
import com.quararex.tt.weibo.api.WeiboConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Completing a new QQ or Weibo account: the name and the avatar, the registration with the sign-in
 * service on 127.0.0.1 and the IM login of the new account with the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginCompleteTest {

	private StubServer server;
	private ServiceController<SndaTTService> service;

	@Before
	public void start() throws Exception {
		server = new StubServer(0, 0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		System.setProperty("tt.https.host", "127.0.0.1:" + server.startHttps());
		System.setProperty("javax.net.ssl.trustStore", server.getTrustStore().getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "stubserver");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		server.putChatPicture("1", "2", jpeg.toByteArray());
		service = Robolectric.buildService(SndaTTService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		assertTrue(waitFor(() -> SndaTTService.msgCenter.isNetWorkConnected()));
	}

	@After
	public void stop() {
		service.destroy();
		server.close();
		System.clearProperty("tt.server.port");
		System.clearProperty("tt.https.host");
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
		System.clearProperty("javax.net.ssl.trustStoreType");
	}

	private static boolean waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			if (done.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** The screen as FirstLoginActivity opens it for a QQ account that has no account yet. */
	private ThirdLoginCompleteActivity open(String openId, String token) throws Exception {
		Intent fromFirstLogin = new Intent(RuntimeEnvironment.getApplication(), ThirdLoginCompleteActivity.class)
				.putExtra("type", "QQ_AUTH_TYPE").putExtra("uid", openId).putExtra("token", token)
				.putExtra("name", "Ann\nLee ")
				.putExtra("imageurl", "http://127.0.0.1:" + server.getHttpPort() + "/msgpic?file1=1&file2=2");
		ThirdLoginCompleteActivity complete = Robolectric.buildActivity(ThirdLoginCompleteActivity.class, fromFirstLogin)
				.setup().get();
		assertTrue("the QQ avatar was loaded", waitFor(() -> complete.avatarBitmap != null));
		return complete;
	}

	@Test
	public void newQqAccountIsRegisteredSignedInAndOpensTheMainScreen() throws Exception {
		ThirdLoginCompleteActivity complete = open("OPENID42", "TOKEN42");
		assertEquals("Ann Lee", ((EditText) complete.findViewById(R.id.et_name)).getText().toString());
		complete.findViewById(R.id.btn_ok).performClick();

		assertTrue(waitFor(() -> complete.isFinishing()));
		Intent next = shadowOf(complete).getNextStartedActivity();
		// The account's own info may arrive first and open the profile completion from the app.
		while (next != null && !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
			next = shadowOf(complete).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(2, next.getIntExtra("TAB_INDEX", 0));
		assertEquals(server.thirdAccount(6, "OPENID42"), AccountModule.getInstance().getSelfImid());
		ThirdAuthAccount qq = (ThirdAuthAccount) ThirdAuthDataProvider.getAll().get(ThirdAuthType.QQ_AUTH_TYPE);
		assertNotNull(qq);
		assertEquals("OPENID42", qq.thirdId);
	}

	@Test
	public void newWeiboAccountFromFirstLoginGetsItsWeiboNameAndOpensTheMainScreen() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		server.weibo().putUser(1900001L, "Wei Lan", jpeg.toByteArray());
		// the phone's Weibo app is signed in to that Weibo user
		RuntimeEnvironment.getApplication().getSharedPreferences("weibo_standin", 0).edit()
				.putString("uid_" + WeiboConfig.APP_KEY, "1900001").commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		FirstLoginActivity first = Robolectric.buildActivity(FirstLoginActivity.class,
				shadowOf(welcome).getNextStartedActivity()).setup().get();

		first.findViewById(R.id.layout_login_sinaweibo).performClick();
		assertTrue(waitFor(() -> first.isFinishing()));
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(ThirdLoginCompleteActivity.class.getName(), next.getComponent().getClassName());
		ThirdLoginCompleteActivity complete = Robolectric.buildActivity(ThirdLoginCompleteActivity.class, next)
				.setup().get();
		assertEquals("Wei Lan", ((EditText) complete.findViewById(R.id.et_name)).getText().toString());
		assertTrue("the Weibo picture was loaded", waitFor(() -> complete.avatarBitmap != null));
		complete.findViewById(R.id.btn_ok).performClick();

		assertTrue(waitFor(() -> complete.isFinishing()));
		next = shadowOf(complete).getNextStartedActivity();
		// The account's own info may arrive first and open the profile completion from the app.
		while (next != null && !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
			next = shadowOf(complete).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(server.thirdAccount(7, "1900001"), AccountModule.getInstance().getSelfImid());
	}

	/** The system may make the screen anew while the gallery is open; the picked picture still goes to the crop. */
	@Test
	public void aPictureFromTheGalleryIsCroppedOnTheScreenMadeAnew() throws Exception {
		ThirdLoginCompleteActivity complete = open("OPENID44", "TOKEN44");
		complete.findViewById(R.id.image_avatar).performClick();
		((TTAlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(complete).getNextStartedActivity().getAction());
		ThirdLoginCompleteActivity again = Robolectric.buildActivity(ThirdLoginCompleteActivity.class,
				complete.getIntent()).setup(new android.os.Bundle()).get();

		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
		again.onActivityResult(3021, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		Intent crop = shadowOf(again).getNextStartedActivity();
		assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(photo.getPath(), Uri.parse(crop.getStringExtra("fileUri")).getPath());
	}

	@Test
	public void refusedRegistrationShowsTheFailureAndStays() throws Exception {
		ThirdLoginCompleteActivity complete = open("OPENID43", "");
		complete.findViewById(R.id.btn_ok).performClick();

		String failed = RuntimeEnvironment.getApplication().getString(R.string.thirdauth_toast_auth_failed);
		assertTrue(waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(complete.isFinishing());
		assertNull(shadowOf(complete).getNextStartedActivity());
	}
}

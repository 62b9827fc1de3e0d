package com.quararex.tt.thirdauth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.quararex.tt.R;
import com.quararex.tt.auth.ui.PasswordSetActivity;
import com.quararex.tt.auth.ui.SmsCodeActivity;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.uifriend.MyProfileActivity;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.stubs.server.StubServer;
import com.renvanex.woa.WoaPlugin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Binding a phone number to the signed-in account: BindPhoneActivity, the SMS code, the bind service. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindTest {

	private StubServer server;

	@Before
	public void signIn() {
		SignedIn.as(SignedIn.SELF, "me");
	}

	@After
	public void stop() {
		SignedIn.out();
		System.clearProperty("tt.https.host");
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
		System.clearProperty("javax.net.ssl.trustStoreType");
		if (server != null) {
			server.close();
		}
	}

	private static BindPhoneActivity openFromProfile() {
		MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		profile.findViewById(R.id.layout_phone).performClick();
		Intent next = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
		shadowOf(profile).getNextStartedActivity();
		return Robolectric.buildActivity(BindPhoneActivity.class, next).setup().get();
	}

	private static String pendingCode(String mobile) throws Exception {
		for (Map.Entry<String, ?> e : RuntimeEnvironment.getApplication()
				.getSharedPreferences(WoaPlugin.PREFS, Context.MODE_PRIVATE).getAll().entrySet()) {
			if (e.getKey().startsWith("sms_")) {
				JSONObject o = new JSONObject((String) e.getValue());
				if (mobile.equals(o.getString("mobile"))) return o.getString("code");
			}
		}
		return null;
	}

	@Test
	public void verifiedNumberIsBoundByTheServiceAndKeptAsOwnNumber() throws Exception {
		server = new StubServer(0);
		System.setProperty("tt.https.host", "127.0.0.1:" + server.startHttps());
		System.setProperty("javax.net.ssl.trustStore", server.getTrustStore().getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "stubserver");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		String mobile = "13800000009";
		BindPhoneActivity bind = openFromProfile();
		((EditText) bind.findViewById(R.id.edit_phone_number)).setText(mobile);
		bind.findViewById(R.id.btn_next).performClick();
		((com.quararex.tt.baseui.TTAlertDialog) ShadowDialog.getLatestDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		ShadowActivity.IntentForResult sms = shadowOf(bind).getNextStartedActivityForResult();
		assertEquals(SmsCodeActivity.class.getName(), sms.intent.getComponent().getClassName());
		assertEquals(2, sms.intent.getIntExtra("type", 0));
		shadowOf(bind).getNextStartedActivity();

		SmsCodeActivity code = Robolectric.buildActivity(SmsCodeActivity.class, sms.intent).setup().get();
		ShadowLooper.idleMainLooper();
		String sent = pendingCode(mobile);
		assertNotNull("an SMS code was requested", sent);
		((EditText) code.findViewById(R.id.edit_code_number)).setText(sent);
		code.findViewById(R.id.next_code_check).performClick();
		ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);

		Intent next = null;
		long end = System.currentTimeMillis() + 60000;
		while (next == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			next = shadowOf(code).getNextStartedActivity();
		}
		assertNotNull("the bind service answered", next);
		assertEquals(PasswordSetActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(mobile, AppPreferences.getInstance().getOwnNumber(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void numberStartingWithZeroIsRefusedBeforeAnyConfirmation() {
		BindPhoneActivity bind = openFromProfile();
		((EditText) bind.findViewById(R.id.edit_phone_number)).setText("01012345678");
		bind.findViewById(R.id.btn_next).performClick();

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.newoa_prompt_zeroplus),
				ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(bind).getNextStartedActivity());
	}
}

package com.quararex.tt.mmstransaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.sms.ui.ClassZeroActivity;
import com.quararex.tt.util.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** An SMS arriving on the phone (SMS_RECEIVED) while the app takes over SMS. */
@RunWith(RobolectricTestRunner.class)
public class PrivilegedSmsReceiverTest {

	/** A GSM deliver PDU: from +31641600986, "How are you?". */
	static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";

	/** The device's SMS store (content://sms), keeping what is inserted. */
	public static class SmsStore extends ContentProvider {
		static final List<Uri> uris = new ArrayList<Uri>();
		static final List<ContentValues> rows = new ArrayList<ContentValues>();

		public boolean onCreate() {
			return true;
		}

		public synchronized Uri insert(Uri uri, ContentValues values) {
			uris.add(uri);
			rows.add(values);
			return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ChatTestSupport.signIn();
		SmsStore.uris.clear();
		SmsStore.rows.clear();
		Robolectric.setupContentProvider(SmsStore.class, "sms");
	}

	public static Intent smsReceived() {
		return smsReceived(PDU);
	}

	static Intent smsReceived(String hex) {
		byte[] pdu = new byte[hex.length() / 2];
		for (int i = 0; i < pdu.length; i++) {
			pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu }).putExtra("format", "3gpp");
	}

	static void waitForStore(int rows) throws InterruptedException {
		for (int i = 0; i < 1200 && SmsStore.rows.size() < rows; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void receivedSmsGoesToTheInbox() throws Exception {
		AppSettings.getInstance().setTaskInform(true);
		app.sendOrderedBroadcast(smsReceived(), null);
		ShadowLooper.idleMainLooper();
		waitForStore(1);
		assertEquals(1, SmsStore.rows.size());
		assertEquals("content://sms/inbox", SmsStore.uris.get(0).toString());
		assertEquals("How are you?", SmsStore.rows.get(0).getAsString("body"));
		assertEquals("+31641600986", SmsStore.rows.get(0).getAsString("address"));
	}

	@Test
	public void withoutTakeoverTheSmsIsLeftToTheSystem() throws Exception {
		AppSettings.getInstance().setTaskInform(false);
		AppSettings.getInstance().setDesktopInform(false);
		app.sendOrderedBroadcast(smsReceived(), null);
		ShadowLooper.idleMainLooper();
		Thread.sleep(300);
		assertTrue(SmsStore.rows.isEmpty());
	}

	@Test
	public void flashSmsIsShownAndNotStored() throws Exception {
		AppSettings.getInstance().setTaskInform(true);
		// the same PDU with data coding 0x10: message class 0
		app.sendOrderedBroadcast(smsReceived(PDU.replace("89F60000", "89F60010")), null);
		Intent shown = null;
		for (int i = 0; i < 1200 && shown == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			shown = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(ClassZeroActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("How are you?", shown.getStringExtra(PrivilegedSmsReceiver.CLASS_ZERO_BODY_KEY));
		ClassZeroActivity a = Robolectric.buildActivity(ClassZeroActivity.class, shown).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
		assertTrue(SmsStore.rows.isEmpty());
	}
}

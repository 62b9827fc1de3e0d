package com.quararex.tt.sms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.quararex.tt.R;
import com.quararex.tt.adapter.CallEntry;
import com.quararex.tt.call.CallActivity;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.mmstransaction.PrivilegedSmsReceiverTest;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.ui.ContactsDetails;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.UiTestSupport;
import com.quararex.tt.util.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** SMS threads, composing and the empty-text check, on the SMS provider and SmsManager that Robolectric gives. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {

	/**
	 * The device's thread list (content://mms-sms/conversations) holding one thread, whose
	 * recipient is the sender of the SMS stored in content://sms, if any.
	 */
	public static class Threads extends ContentProvider {
		static final List<ContentValues> stored = new ArrayList<ContentValues>();

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor threads = new MatrixCursor(new String[] { "_id", "date", "message_count",
					"recipient_ids", "snippet", "read", "error", "has_attachment" });
			if (uri.getPath().equals("/conversations")) {
				threads.addRow(new Object[] { 4L, System.currentTimeMillis(), 2, "1", "dinner at eight", 1, 0, 0 });
			} else if (!stored.isEmpty() && (uri.getPath().equals("/inbox")
					|| uri.getPath().equals("/canonical-address/1"))) {
				MatrixCursor rows = new MatrixCursor(projection);
				MatrixCursor.RowBuilder row = rows.newRow();
				for (String column : projection) {
					row.add(stored.get(0).get(column));
				}
				return rows;
			}
			return threads;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			stored.add(values);
			return Uri.withAppendedPath(uri, String.valueOf(stored.size()));
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	Application app;

	@Before
	public void signIn() {
		app = RuntimeEnvironment.getApplication();
		phoneWithSms();
		ChatTestSupport.signIn();
		Threads.stored.clear();
	}

	@Test
	public void threadListShowsTheProviderThreads() throws Exception {
		Robolectric.setupContentProvider(Threads.class, "mms-sms");
		MainMessageActivity a = Robolectric.buildActivity(MainMessageActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list_conversation);
		for (int i = 0; i < 1200 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, list.getAdapter().getCount());
	}

	/**
	 * Job: with SMS takeover on, a received SMS's notification opens the SMS list, where "Call" on
	 * the conversation of its sender, a number that is no contact, calls that number.
	 */
	@Test
	public void callOnTheThreadOfANumberThatIsNoContactCallsThatNumber() throws Exception {
		ListView list = smsListOfAReceivedSms();
		list.getChildAt(0).performLongClick();
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(app.getString(R.string.imdroid_menu_call), menu.getAdapter().getItem(1).toString());
		menu.performItemClick(null, 1, 0);
		assertTrue(UiTestSupport.waitFor(() -> {
			Intent next = shadowOf(app).getNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(CallActivity.class.getName());
		}));
		CallEntry peer = (CallEntry) CallCenter.getCallController().getDisplayMembers().get(0);
		assertEquals("+31641600986", peer.number);
	}

	/**
	 * The SMS list that the notification of a received SMS (from +31641600986) opens, with SMS
	 * takeover on, laid out; returns its conversation list.
	 */
	ListView smsListOfAReceivedSms() throws Exception {
		Robolectric.setupContentProvider(Threads.class, "mms-sms");
		Robolectric.setupContentProvider(Threads.class, "sms");
		AppSettings.getInstance().setTaskInform(true);
		app.sendOrderedBroadcast(PrivilegedSmsReceiverTest.smsReceived(), null);
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(UiTestSupport.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty()));
		Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		MainMessageActivity a = Robolectric.buildActivity(MainMessageActivity.class, open).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.list_conversation);
		assertTrue(UiTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		View decor = a.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		shadowOf(app).clearNextStartedActivities();
		return list;
	}

	/**
	 * Job: "View contact" on a conversation of the SMS list shows the card of its number: the
	 * no-contact card of a number that is no contact, also after another contact's card was open
	 * from the contacts tab, and the contact's card once the number is saved.
	 */
	@Test
	@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class,
			RealTabHost.HostedParent.class })
	public void viewContactOnAThreadShowsTheCardOfItsNumber() throws Exception {
		UiTestSupport.hostProviders();
		UiTestSupport.addContacts("Bob Baker", "13800000002");
		UiTestSupport.contactDetails(Robolectric.buildActivity(MainActivity.class).setup().get(), "Bob Baker");
		ListView list = smsListOfAReceivedSms();
		assertEquals("+31641600986", nameOnViewedCard(list));
		UiTestSupport.addContacts("Ann Archer", "+31641600986");
		assertEquals("Ann Archer", nameOnViewedCard(list));
	}

	/** The name that the details screen shows, opened by "View contact" on the conversation as the host resolves it. */
	String nameOnViewedCard(ListView list) {
		list.getChildAt(0).performLongClick();
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(app.getString(R.string.menu_view_contact), menu.getAdapter().getItem(0).toString());
		menu.performItemClick(null, 0, 0);
		Intent view = shadowOf(app).getNextStartedActivity();
		if (view.getData() != null) {
			view.setDataAndType(view.getData(), view.resolveType(app));
		}
		assertEquals(ContactsDetails.class.getName(),
				app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
		ContactsDetails card = Robolectric.buildActivity(ContactsDetails.class, view).setup().get();
		return ((TextView) card.findViewById(R.id.contact_name)).getText().toString();
	}

	/**
	 * A phone: SmsManager asks the system's SMS service (isms) even to split a text, and
	 * Robolectric registers none; one that answers with defaults stands in for it, and
	 * Robolectric's SmsManager records what is sent.
	 */
	static void phoneWithSms() {
		final Binder binder = new Binder();
		ISms sms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class[] { ISms.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						Class<?> r = m.getReturnType();
						if (m.getName().equals("asBinder")) {
							return binder;
						}
						if (r == boolean.class) {
							return Boolean.FALSE;
						}
						if (r == int.class) {
							return Integer.valueOf(0);
						}
						return r == long.class ? (Object) Long.valueOf(0) : null;
					}
				});
		ShadowServiceManager.addBinderService("isms", ISms.class, sms);
	}

	static ComposeMessageActivity compose(String number, String text) {
		ComposeMessageActivity a = Robolectric.buildActivity(ComposeMessageActivity.class,
				ComposeMessageActivity.createIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
		a.mRecipientsEditText.setText(number);
		((EditText) a.findViewById(R.id.embedded_text_editor)).setText(text);
		a.findViewById(R.id.send_button).performClick();
		return a;
	}

	@Test
	public void composeSendsTheText() {
		ComposeMessageActivity a = compose("13800138000", "see you [smile]");
		ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals("13800138000", sent.getDestinationAddress());
		assertEquals("see you [smile]", sent.getParts().get(0));
		assertEquals("", ((EditText) a.findViewById(R.id.embedded_text_editor)).getText().toString());
	}

	@Test
	public void smileyPanelDeleteTakesOnlyTheCharacterBeforeTheCursor() {
		ComposeMessageActivity a = Robolectric.buildActivity(ComposeMessageActivity.class,
				ComposeMessageActivity.createIntent(app, 0)).setup().get();
		EditText text = (EditText) a.findViewById(R.id.embedded_text_editor);
		text.setText("hello");
		text.setSelection(1);
		a.findViewById(R.id.emotion_btn).performClick();
		ShadowLooper.idleMainLooper();
		a.findViewById(R.id.btn_emodelete).performClick();
		assertEquals("ello", text.getText().toString());
	}

	@Test
	public void composeRefusesAnEmptyText() {
		compose("13800138000", "   ");
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
		assertEquals(app.getString(R.string.sms_compose_empty_text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void composeRefusesAMissingRecipient() {
		compose("", "hello");
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
		assertEquals(app.getString(R.string.sms_compose_no_recipient), ShadowToast.getTextOfLatestToast());
	}
}

package com.quararex.tt.sms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.sms.adapter.ConversationListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Message search, picking recipients, SMS settings and batch delete, on stand-ins for the device's providers. */
@RunWith(RobolectricTestRunner.class)
public class SmsToolsTest {

	/** The device's SMS store: one thread (4) with two messages; it records the threads deleted. */
	public static class Box extends ContentProvider {
		static final List<Uri> deleted = new ArrayList<Uri>();
		static String[] lastArgs;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.getAuthority().equals("mms-sms")) {
				MatrixCursor threads = new MatrixCursor(new String[] { "_id", "date", "message_count",
						"recipient_ids", "snippet", "read", "error", "has_attachment" });
				if (deleted.isEmpty()) {
					threads.addRow(new Object[] { 4L, System.currentTimeMillis(), 2, "", "dinner at eight", 1, 0, 0 });
				}
				return threads;
			}
			lastArgs = args;
			MatrixCursor sms = new MatrixCursor(new String[] { "_id", "thread_id", "address", "body", "date" });
			String[][] rows = { { "11", "4", "13800138000", "Dinner at eight?" }, { "12", "4", "13800138000", "fine" } };
			String word = args[0].replace("%", "").toLowerCase();
			for (String[] r : rows) {
				if (r[3].toLowerCase().contains(word)) {
					sms.addRow(new Object[] { r[0], r[1], r[2], r[3], System.currentTimeMillis() });
				}
			}
			return sms;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			deleted.add(uri);
			return 1;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The device's contacts: one contact with one phone number. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			if (uri.getPath().equals("/contacts")) {
				c.addRow(new Object[] { 7, "Fay Ford", null, 0L });
			} else if (uri.getPath().equals("/data/phones")) {
				c.addRow(new Object[] { 7, "13800000006", 2, null });
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void signIn() {
		SmsTest.phoneWithSms();
		ChatTestSupport.signIn();
		Box.deleted.clear();
		Box.lastArgs = null;
		Robolectric.setupContentProvider(Box.class, "mms-sms");
		Robolectric.setupContentProvider(Box.class, "sms");
	}

	static boolean waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 600; i++) {
			ShadowLooper.idleMainLooper();
			if (done.call()) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	static SearchActivity openSearch() {
		MainMessageActivity main = Robolectric.buildActivity(MainMessageActivity.class).setup().get();
		main.findViewById(R.id.searchmms_headerview).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SearchActivity.class, next).setup().get();
	}

	@Test
	public void searchFindsTheMessageAndOpensItsThread() throws Exception {
		final SearchActivity search = openSearch();
		search.mSearchInput.setText("dinner ");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(waitFor(() -> search.getListView().getCount() == 1));
		assertEquals("%dinner %", Box.lastArgs[0]);
		assertEquals(View.VISIBLE, search.getListView().getVisibility());

		ListView list = search.getListView();
		View row = list.getAdapter().getView(0, null, list);
		row.performClick();
		Intent thread = shadowOf(search).getNextStartedActivity();
		assertEquals(ComposeMessageActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals(4L, thread.getLongExtra(ComposeMessageActivity.THREAD_ID, 0));
	}

	@Test
	public void searchShowsTheEmptyViewWhenNothingMatchesAndQueriesNothingForEmptyText() throws Exception {
		final SearchActivity search = openSearch();
		search.mSearchInput.setText("zebra");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(waitFor(() -> search.mTextView.getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, search.getListView().getVisibility());

		Box.lastArgs = null;
		search.mSearchInput.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertNull(Box.lastArgs);
		assertEquals(View.GONE, search.mTextView.getVisibility());
	}

	@Test
	public void aSearchForASpaceShowsTheMessagesThatHoldOne() throws Exception {
		final SearchActivity search = openSearch();
		search.mSearchInput.setText(" ");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(waitFor(() -> search.getListView().getCount() == 1));
		ListView list = search.getListView();
		View row = list.getAdapter().getView(0, null, list);
		row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, 480, row.getMeasuredHeight());
		assertEquals("Dinner at eight?", ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
	}

	@Test
	public void pickedContactsBecomeTheRecipients() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ContactDataManager.load();
		ComposeMessageActivity compose = Robolectric.buildActivity(ComposeMessageActivity.class,
				ComposeMessageActivity.createIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
		compose.findViewById(R.id.get_contacts_button).performClick();
		Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;
		assertEquals(SelectContactsMMSActivity.class.getName(), pick.getComponent().getClassName());

		SelectContactsMMSActivity select = Robolectric.buildActivity(SelectContactsMMSActivity.class, pick).setup().get();
		select.findViewById(R.id.btn_selectall).performClick();
		select.findViewById(R.id.btn_ok).performClick();
		assertTrue(select.isFinishing());
		shadowOf(compose).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

		assertTrue(waitFor(() -> compose.mViewGroup.getRecipientsContactInfo().size() == 1));
		ContactInfo2 picked = (ContactInfo2) compose.mViewGroup.getRecipientsContactInfo().iterator().next();
		assertEquals("Fay Ford", picked.getDisplayName());

		// opened again, the picker starts from the recipients shown; clearing them empties the recipients
		compose.findViewById(R.id.get_contacts_button).performClick();
		pick = shadowOf(compose).getNextStartedActivityForResult().intent;
		select = Robolectric.buildActivity(SelectContactsMMSActivity.class, pick).setup().get();
		assertTrue(((android.widget.Button) select.findViewById(R.id.btn_ok)).getText().toString().contains("(1)"));
		select.findViewById(R.id.btn_selectall).performClick();
		select.findViewById(R.id.btn_ok).performClick();
		shadowOf(compose).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertTrue(waitFor(() -> compose.mViewGroup.getRecipientsContactInfo().isEmpty()));
	}

	@Test
	public void smsSettingsRowsWriteTheirSettings() throws Exception {
		com.quararex.tt.ui.SettingsActivity settings = Robolectric.buildActivity(
				com.quararex.tt.ui.SettingsActivity.class, new Intent()).setup().get();
		settings.findViewById(R.id.layout_settings_sms).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(SmsSettingsActivity.class.getName(), next.getComponent().getClassName());

		com.quararex.tt.util.AppSettings app = com.quararex.tt.util.AppSettings.getInstance();
		boolean desktop = app.isDesktopInform();
		boolean task = app.isTaskInform();
		SmsSettingsActivity sms = Robolectric.buildActivity(SmsSettingsActivity.class, next).setup().get();
		sms.findViewById(R.id.layout_desktop_inform).performClick();
		sms.findViewById(R.id.layout_task_inform).performClick();
		assertEquals(!desktop, app.isDesktopInform());
		assertEquals(!task, app.isTaskInform());

		// what the next start reads back from the config table
		assertTrue(waitFor(() -> {
			com.quararex.tt.util.AppPreferences.smsDesktopInform = desktop;
			com.quararex.tt.util.AppPreferences.smsTaskInform = task;
			com.quararex.tt.dataprovider.ConfigProvider.loadAllConfig(RuntimeEnvironment.getApplication());
			return app.isDesktopInform() != desktop && app.isTaskInform() != task;
		}));
	}

	@Test
	public void batchDeleteRemovesTheSelectedThreads() throws Exception {
		final MainMessageActivity main = Robolectric.buildActivity(MainMessageActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.list_conversation);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
		main.sendBroadcast(new Intent("com.reciver.BatchDelete"));
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.batchdel_selectall).performClick();
		assertEquals(1, ConversationListAdapter.batchDeleteSet.size());
		// select all again, with every row selected, clears the selection
		main.findViewById(R.id.batchdel_selectall).performClick();
		assertTrue(ConversationListAdapter.batchDeleteSet.isEmpty());
		main.findViewById(R.id.batchdel_selectall).performClick();
		main.findViewById(R.id.batchdel_delete).performClick();
		com.quararex.tt.baseui.TTAlertDialog confirm = (com.quararex.tt.baseui.TTAlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertTrue(waitFor(() -> !Box.deleted.isEmpty()));
		assertEquals("content://mms-sms/conversations/4", Box.deleted.get(0).toString());
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 0));
	}
}

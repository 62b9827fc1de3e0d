package com.quararex.tt.newmessage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.db.MessagesContract;
import com.quararex.tt.newmessage.db.ThreadsContract;
import com.quararex.tt.settings.FriendSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

	@After
	public void signOut() {
		SignedIn.out();
	}

	static long addConversation(long peer, int relationType, String body) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues thread = new ContentValues();
		thread.put("uid", peer);
		long threadId = ContentUris.parseId(resolver.insert(ThreadsContract.THREADS_URI, thread));
		ContentValues msg = new ContentValues();
		msg.put("thread_id", threadId);
		msg.put("uid", peer);
		msg.put("server_id", 7L);
		msg.put("date", 1000L);
		msg.put("body", body);
		msg.put("type", 1);
		msg.put("relation_type", relationType);
		msg.put("group_id", 1);
		resolver.insert(MessagesContract.MESSAGES_URI, msg);
		return threadId;
	}

	@Test
	public void conversationListedAndOpened() {
		long threadId = addConversation(1001L, 1, "hello");
		TTMsgActivity activity = Robolectric.buildActivity(TTMsgActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(1, activity.convAdapter.getCount());
		assertEquals(View.GONE, activity.noMsgLayout.getVisibility());

		android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.listview);
		View row = activity.convAdapter.getView(0, null, list);
		list.performItemClick(row, 0, row.getId());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TTMsgCompose.class.getName(), next.getComponent().getClassName());
		assertEquals(threadId, ContentUris.parseId(next.getData()));
		assertEquals(6, next.getIntExtra("nSource", 0));
	}

	@Test
	public void greetingsListedApartFromConversations() {
		addConversation(1002L, 2, "hi there");
		TTMsgHiActivity hi = Robolectric.buildActivity(TTMsgHiActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(1, hi.hiAdapter.getCount());

		TTMsgActivity msg = Robolectric.buildActivity(TTMsgActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(0, msg.convAdapter.getCount());
		assertEquals(View.VISIBLE, msg.noMsgLayout.getVisibility());
	}

	@Test
	public void providerServesAConversationByThreadId() {
		long threadId = addConversation(1003L, 1, "body text");
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				ContentUris.withAppendedId(com.quararex.tt.newmessage.dataprovider.MessageProvider.CONV_URI,
						threadId), null, null, null, null);
		try {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("body text", c.getString(c.getColumnIndexOrThrow("body")));
		} finally {
			c.close();
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void providerRejectsAnUnknownUri() {
		RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://com.quararex.tt.message.provider/nothing"), null, null, null, null);
	}

	@Test
	public void settingsRowTogglesVibration() {
		SignedIn.as(SignedIn.SELF, "me");
		boolean before = FriendSettings.getInstance().isMsgNtfVibrate();
		SettingMsgActivity activity = Robolectric.buildActivity(SettingMsgActivity.class).setup().get();
		activity.findViewById(R.id.layout_msg_vibrate).performClick();
		assertEquals(!before, FriendSettings.getInstance().isMsgNtfVibrate());
		activity.findViewById(R.id.layout_msg_sound).performClick();
		assertNotEquals(before, FriendSettings.getInstance().isMsgNtfVibrate());
	}

	@Test
	public void selectFriendReturnsTheChosenFriend() throws Exception {
		SignedIn.as(SignedIn.SELF, "me");
		com.quararex.tt.newmessage.account.ChatMessage friend = new com.quararex.tt.newmessage.account.ChatMessage();
		friend.localId = 7002L;
		friend.displayName = "Bob";
		com.quararex.tt.newmessage.dataprovider.MessageDataStore.updateUserInfo(
				new com.quararex.tt.newmessage.account.ChatMessage[] { friend }, 0);
		com.quararex.tt.newmessage.dataprovider.MakeFriendUserListProvider.addFriend(7002L, false);

		Intent it = new Intent(RuntimeEnvironment.getApplication(), TTMsgSelectFriend.class)
				.putExtra("sharepublic", true);
		org.robolectric.android.controller.ActivityController<TTMsgSelectFriend> c =
				Robolectric.buildActivity(TTMsgSelectFriend.class, it).setup();
		TTMsgSelectFriend activity = c.get();
		for (int i = 0; i < 100 && activity.friendAdapter.getCount() == 0; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, activity.friendAdapter.getCount());
		View row = activity.friendAdapter.getView(0, null, activity.listView);
		activity.listView.performItemClick(row, 1, activity.friendAdapter.getItemId(0));
		activity.findViewById(R.id.confirm_btn).performClick();
		assertEquals(235, shadowOf(activity).getResultCode());
		assertEquals(7002L, shadowOf(activity).getResultIntent().getLongExtra("imid", 0));
	}

	@Test
	public void clearingGreetingsEmptiesTheirList() throws Exception {
		addConversation(1004L, 2, "hi one");
		long kept = addConversation(1005L, 1, "kept");
		TTMsgHiActivity hi = Robolectric.buildActivity(TTMsgHiActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		hi.findViewById(R.id.btn_clear).performClick();
		com.quararex.tt.baseui.TTAlertDialog dialog =
				(com.quararex.tt.baseui.TTAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 100 && hi.hiAdapter.getCount() != 0; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(0, hi.hiAdapter.getCount());
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				ThreadsContract.THREADS_URI, null, null, null, null);
		try {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals(kept, c.getLong(c.getColumnIndexOrThrow("_id")));
		} finally {
			c.close();
		}
	}
}

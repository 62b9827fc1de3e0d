package com.quararex.tt.newmessage.uifriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.factory.SingleChatItemFactory;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.RemarkDao;
import com.quararex.tt.newmessage.dataprovider.MessageDataStore;
import com.quararex.tt.newmessage.ui.TTMsgCompose;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

	static final long FRIEND = 7001L;

	@Before
	public void signIn() {
		SignedIn.as(SignedIn.SELF, "me");
		ChatMessage friend = new ChatMessage();
		friend.localId = FRIEND;
		friend.displayName = "Alice";
		friend.remark = "hello from alice";
		MessageDataStore.updateUserInfo(new ChatMessage[] { friend }, 0);
	}

	@After
	public void signOut() {
		MyProfileActivity.pendingValues.clear();
		SignedIn.out();
	}

	private static Intent intent(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	@Test
	public void friendProfileShowsTheFriend() {
		Intent it = intent(FriendProfileActivity.class).putExtra("imid", FRIEND)
				.putExtra("redirect", true).putExtra("nSourceType", 0);
		FriendProfileActivity activity = Robolectric.buildActivity(FriendProfileActivity.class, it)
				.setup().get();
		assertEquals("Alice", ((TextView) activity.findViewById(R.id.textview_card_name)).getText().toString());
		assertEquals("Alice", ((TextView) activity.findViewById(R.id.friend_card_textview_name)).getText().toString());
	}

	@Test
	public void messageButtonOpensTheChatWithItsEarlierMessages() throws Exception {
		SignedIn.as(ChatTestSupport.signIn(), "me");
		ChatTestSupport.store(new SingleChatItemFactory().createTextMsg(FRIEND, "earlier words"));
		for (int i = 0; i < 1200 && ChatInfoInvoke.getThreadId(FRIEND, 0) == 0; i++) {
			Thread.sleep(50);
		}
		FriendProfileActivity profile = Robolectric.buildActivity(FriendProfileActivity.class,
				intent(FriendProfileActivity.class).putExtra("imid", FRIEND)).setup().get();
		profile.findViewById(R.id.btn_tt_sms).performClick();
		Intent next = shadowOf(profile).getNextStartedActivity();
		assertEquals(TTMsgCompose.class.getName(), next.getComponent().getClassName());
		TTMsgCompose chat = Robolectric.buildActivity(TTMsgCompose.class, next).setup().get();
		ListView messages = (ListView) chat.findViewById(R.id.chatting_list);
		for (int i = 0; i < 1200 && messages.getAdapter().getCount() == 0; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertEquals(1, messages.getAdapter().getCount());
	}

	@Test
	public void remarkScreenShowsThePresetName() {
		Intent it = intent(FriendRemarkActivity.class).putExtra("imid", FRIEND).putExtra("def_name", "Ally");
		FriendRemarkActivity activity = Robolectric.buildActivity(FriendRemarkActivity.class, it).setup().get();
		assertEquals("Ally", ((EditText) activity.findViewById(R.id.edittext_remark)).getText().toString());
	}

	@Test
	public void remarkIsNotSavedOffline() {
		Intent it = intent(FriendRemarkActivity.class).putExtra("imid", FRIEND);
		FriendRemarkActivity activity = Robolectric.buildActivity(FriendRemarkActivity.class, it).setup().get();
		((EditText) activity.findViewById(R.id.edittext_remark)).setText("Bestie");
		activity.findViewById(R.id.btn_remark).performClick();
		assertFalse(RemarkDao.hasRemark(FRIEND));
		assertEquals(activity.getString(R.string.self_update_prompt), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void areaPickReturnsProvinceAndCity() {
		ProfileAreaSelActivity activity = Robolectric.buildActivity(ProfileAreaSelActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.city_select_lv);
		list.expandGroup(1);
		activity.onChildClick(list, null, 1, 2, 0);
		assertEquals("Shanghai", MyProfileActivity.pendingValues.get(22));
		assertEquals("Pudong", MyProfileActivity.pendingValues.get(23));
		assertEquals("", MyProfileActivity.pendingValues.get(21));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void areaPickInTheLastGroupReturnsACountry() {
		ProfileAreaSelActivity activity = Robolectric.buildActivity(ProfileAreaSelActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.city_select_lv);
		int last = activity.getProvinces().size() - 1;
		list.expandGroup(last);
		activity.onChildClick(list, null, last, 1, 0);
		assertEquals("United Kingdom", MyProfileActivity.pendingValues.get(21));
		assertEquals("", MyProfileActivity.pendingValues.get(22));
		assertEquals("", MyProfileActivity.pendingValues.get(23));
		java.util.List provinces = new java.util.ArrayList();
		java.util.HashMap byProvince = com.quararex.tt.util.CityMsgLoader.load(activity, provinces);
		assertEquals(activity.getProvinces(), provinces);
		assertTrue(((java.util.List) byProvince.get(provinces.get(last))).contains("United Kingdom"));
	}

	@Test
	public void profileEditShowsTheOwnAccount() {
		MyProfileEditActivity activity = Robolectric.buildActivity(MyProfileEditActivity.class).setup().get();
		View nick = activity.findViewById(R.id.textview_nickname);
		assertEquals("me", ((TextView) nick).getText().toString());
	}

	@Test
	public void profileEditSendsTheNewNickname() throws Exception {
		com.quararex.tt.newmessage.Wire wire = new com.quararex.tt.newmessage.Wire();
		try {
			org.robolectric.android.controller.ActivityController<MyProfileEditActivity> c =
					Robolectric.buildActivity(MyProfileEditActivity.class).setup();
			((TextView) c.get().findViewById(R.id.textview_nickname)).setText("Newnick");
			c.pause().stop().destroy();
			java.nio.ByteBuffer req = wire.await(0xC0E);
			org.junit.Assert.assertNotNull(req);
			assertTrue(new String(req.array(), "ISO-8859-1").contains("Newnick"));
		} finally {
			wire.close();
		}
	}

	@Test
	public void nameDialogSavesTheNewName() throws Exception {
		com.quararex.tt.newmessage.Wire wire = new com.quararex.tt.newmessage.Wire();
		try {
			MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
			activity.findViewById(R.id.layout_name).performClick();
			android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.edittext_quick_number)).setText("Renamed");
			dialog.findViewById(R.id.Btn_Invite_OK).performClick();
			assertFalse(dialog.isShowing());
			assertEquals("Renamed", MyProfileActivity.pendingValues.get(2));
			java.nio.ByteBuffer req = wire.await(0xC0E);
			org.junit.Assert.assertNotNull(req);
			assertTrue(new String(req.array(), "ISO-8859-1").contains("Renamed"));
		} finally {
			wire.close();
		}
	}

	@Test
	public void nameDialogRefusesAnEmptyName() {
		MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		activity.findViewById(R.id.layout_name).performClick();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edittext_quick_number)).setText("  ");
		dialog.findViewById(R.id.Btn_Invite_OK).performClick();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.friend_input_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(MyProfileActivity.pendingValues.containsKey(2));
	}
}

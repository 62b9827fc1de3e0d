package com.quararex.tt.newmessage.uifriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.Wire;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.FavDao;
import com.quararex.tt.newmessage.dataprovider.MakeFriendUserListProvider;
import com.quararex.tt.newmessage.dataprovider.MessageDataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	@Before
	public void signIn() {
		SignedIn.as(SignedIn.SELF, "me");
	}

	@After
	public void signOut() {
		SignedIn.out();
	}

	private static void user(long id, String name) {
		ChatMessage u = new ChatMessage();
		u.localId = id;
		u.displayName = name;
		MessageDataStore.updateUserInfo(new ChatMessage[] { u }, 0);
	}

	@Test
	public void addScreenOpensTheSearchAndClosesWithIt() {
		FriendAddActivity add = Robolectric.buildActivity(FriendAddActivity.class).setup().get();
		add.findViewById(R.id.btn_search).performClick();
		Intent search = shadowOf(add).getNextStartedActivity();
		assertEquals(FriendSearchActivity.class.getName(), search.getComponent().getClassName());
		shadowOf(add).receiveResult(search, FriendAddActivity.REQEST_SEARCH, null);
		assertTrue(add.isFinishing());
	}

	@Test
	public void searchByIdAsksTheServer() throws Exception {
		Wire wire = new Wire();
		try {
			Intent it = new Intent(RuntimeEnvironment.getApplication(), FriendSearchActivity.class)
					.putExtra("search_imid", 7401L);
			FriendSearchActivity activity = Robolectric.buildActivity(FriendSearchActivity.class, it).setup().get();
			assertEquals("7401", ((EditText) activity.findViewById(R.id.edittext_imid)).getText().toString());
			ByteBuffer req = wire.await(0xC12);
			assertNotNull(req);
			boolean found = false;
			while (req.remaining() >= 8 && !found) {
				found = req.getLong(req.position()) == 7401L;
				req.position(req.position() + 1);
			}
			assertTrue(found);
		} finally {
			wire.close();
		}
	}

	@Test
	public void searchRejectsAnIdThatIsNotANumber() {
		FriendSearchActivity activity = Robolectric.buildActivity(FriendSearchActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edittext_imid)).setText("abc");
		activity.findViewById(R.id.btn_search).performClick();
		assertEquals(activity.getString(R.string.search_friend_invalid_prompt), ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.edittext_imid)).setText("");
		activity.findViewById(R.id.btn_search).performClick();
		assertEquals(activity.getString(R.string.search_friend_null_prompt), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void blacklistShowsTheBlockedUsers() throws Exception {
		user(7501L, "Dave");
		MakeFriendUserListProvider.addBlack(7501L, false);
		FriendBlacklistActivity activity = Robolectric.buildActivity(FriendBlacklistActivity.class).setup().get();
		for (int i = 0; i < 100 && activity.blacklistAdapter.getCount() == 0; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, activity.blacklistAdapter.getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_noblackfriend).getVisibility());
		MakeFriendUserListProvider.removeBlack(7501L);
	}

	@Test
	public void cardSavesTheFavouriteWhenLeft() {
		user(7601L, "Erin");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), FriendCardDialogActivity.class)
				.putExtra("imid", 7601L).putExtra("redirect", true);
		ActivityController<FriendCardDialogActivity> c = Robolectric.buildActivity(FriendCardDialogActivity.class, it).setup();
		CheckBox fav = (CheckBox) c.get().findViewById(R.id.cb_fav);
		fav.performClick();
		assertTrue(fav.isChecked());
		c.pause();
		assertTrue(FavDao.contains(7601L));
		FavDao.remove(7601L);
	}

	@Test
	public void cardOpensTheRemarkScreen() {
		user(7602L, "Finn");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), FriendCardDialogActivity.class).putExtra("imid", 7602L);
		FriendCardDialogActivity card = Robolectric.buildActivity(FriendCardDialogActivity.class, it).setup().get();
		card.findViewById(R.id.image_remark).performClick();
		Intent next = shadowOf(card).getNextStartedActivity();
		assertEquals(FriendRemarkActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(7602L, next.getLongExtra("imid", 0));
		assertEquals("Finn", next.getStringExtra("def_name"));
	}

	@Test
	public void completeScreenSendsTheName() throws Exception {
		Wire wire = new Wire();
		try {
			FriendCompleteActivity activity = Robolectric.buildActivity(FriendCompleteActivity.class).setup().get();
			assertEquals(View.GONE, activity.findViewById(R.id.layout_card).getVisibility());
			com.quararex.tt.newmessage.event.SystemEvents.notifyDone(1);
			ShadowLooper.idleMainLooper();
			assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_card).getVisibility());
			activity.setAvatarPath("/nonexistent.jpg");
			EditText name = (EditText) activity.findViewById(R.id.edittext_name);
			name.setText("Gina");
			activity.findViewById(R.id.btn_ok).performClick();
			assertTrue(activity.isFinishing());
			ByteBuffer req = wire.await(0xC0E);
			assertNotNull(req);
			assertTrue(new String(req.array(), "ISO-8859-1").contains("Gina"));
		} finally {
			wire.close();
		}
	}

	@Test
	public void followDialogNeedsTheSignIn() {
		android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		com.quararex.tt.newmessage.uifriend.dialog.FriendActionHelper.showFollowDialog(activity, 7704L, 1, 0);
		assertEquals(activity.getString(R.string.friend_yinyuan_unlogin), ShadowToast.getTextOfLatestToast());
		assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
	}

	@Test
	public void photoScreenOpensForAFriend() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ViewFriendPhotoActivity.class)
				.putExtra("NUMBER", 7001L).putExtra("POS", 0);
		ViewFriendPhotoActivity activity = Robolectric.buildActivity(ViewFriendPhotoActivity.class, it).setup().get();
		activity.findViewById(R.id.btn_title_back).performClick();
		assertTrue(activity.isFinishing());
	}
}

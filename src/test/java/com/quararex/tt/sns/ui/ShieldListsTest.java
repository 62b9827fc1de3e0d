package com.quararex.tt.sns.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.dataprovider.MakeFriendUserListProvider;
import com.quararex.tt.newmessage.dataprovider.MessageDataStore;
import com.quararex.tt.newmessage.event.FriendEvents;
import com.quararex.tt.sns.SnsSession;
import com.quararex.tt.sns.facade.ShieldListFacade;
import com.quararex.tt.ui.SettingsSnsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Who sees the user's posts: the open list (blocked friends) and the ignore list (hidden friends). */
@RunWith(RobolectricTestRunner.class)
public class ShieldListsTest {

	static final long FRIEND = 7702L;
	SnsSession session;

	@Before
	public void setUp() throws Exception {
		session = new SnsSession();
		ChatMessage friend = new ChatMessage();
		friend.localId = FRIEND;
		friend.displayName = "Hana";
		MessageDataStore.updateUserInfo(new ChatMessage[] { friend }, 0);
		MakeFriendUserListProvider.addFriend(FRIEND, false);
	}

	@After
	public void tearDown() {
		if (session != null) {
			session.close();
		}
	}

	private String serverList(String method) {
		return session.server.feedAs(SnsSession.ME, method, "[]");
	}

	@Test
	public void closingFriendOnOpenListBlocksOnServer() throws Exception {
		SettingsSnsActivity settings = Robolectric.buildActivity(SettingsSnsActivity.class).setup().get();
		settings.findViewById(R.id.layout_sns_open).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		OpenListActivity open = Robolectric.buildActivity(OpenListActivity.class, next).setup().get();
		assertTrue(SnsSession.waitFor(() -> open.adapter.getCount() == 1));
		View row = open.adapter.getView(0, null, null);
		row.findViewById(R.id.btn_open).performClick();
		open.findViewById(R.id.btn_ok).performClick();

		assertTrue(SnsSession.waitFor(() -> open.isFinishing()));
		assertTrue(ShieldListFacade.isBlocked(FRIEND));
		assertTrue(serverList("Config-getBlackList"), serverList("Config-getBlackList").contains(String.valueOf(FRIEND)));
	}

	@Test
	public void friendPickedOnIgnoreSelectIsHiddenThenRemovedFromIgnoreList() throws Exception {
		IgnoreListActivity ignore = Robolectric.buildActivity(IgnoreListActivity.class).setup().get();
		ignore.findViewById(R.id.btn_add).performClick();
		Intent next = shadowOf(ignore).getNextStartedActivity();
		assertEquals(IgnoreSelectActivity.class.getName(), next.getComponent().getClassName());
		IgnoreSelectActivity select = Robolectric.buildActivity(IgnoreSelectActivity.class, next).setup().get();
		assertTrue(SnsSession.waitFor(() -> select.allFriendsAdapter.getCount() == 1));
		select.friendList.performItemClick(null, select.friendList.getHeaderViewsCount(), 0);
		select.findViewById(R.id.confirm_btn).performClick();
		assertTrue(SnsSession.waitFor(() -> select.isFinishing()));
		assertTrue(ShieldListFacade.isHidden(FRIEND));
		assertTrue(serverList("Config-getNodisList").contains(String.valueOf(FRIEND)));

		assertTrue(SnsSession.waitFor(() -> ignore.ignoreAdapter.getCount() == 1));
		View row = ignore.ignoreAdapter.getView(0, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.layout_user).getVisibility());
		row.findViewById(R.id.btn_remove).performClick();
		assertTrue(SnsSession.waitFor(() -> !ShieldListFacade.isHidden(FRIEND)));
		assertFalse(serverList("Config-getNodisList").contains(String.valueOf(FRIEND)));
	}

	@Test
	public void friendListWithoutItsListEmptiesShownIgnoreAndOpenLists() throws Exception {
		IgnoreListActivity ignore = Robolectric.buildActivity(IgnoreListActivity.class).setup().get();
		ListView list = (ListView) ignore.findViewById(R.id.listview_ignore);
		assertTrue(SnsSession.waitFor(() -> list.getChildCount() == 1));
		FriendEvents.notifyTwoLists(null, null);
		ShadowLooper.idleMainLooper();
		assertEquals("no ignore row left on screen", 0, list.getChildCount());

		OpenListActivity open = Robolectric.buildActivity(OpenListActivity.class).setup().get();
		ListView openList = (ListView) open.findViewById(R.id.listview_open);
		assertTrue(SnsSession.waitFor(() -> openList.getChildCount() == 1));
		FriendEvents.notifyTwoLists(null, null);
		ShadowLooper.idleMainLooper();
		assertEquals("no open row left on screen", 0, openList.getChildCount());
	}

	@Test
	public void openListWithNothingChangedClosesWithoutRequest() throws Exception {
		OpenListActivity open = Robolectric.buildActivity(OpenListActivity.class).setup().get();
		open.findViewById(R.id.btn_ok).performClick();
		assertTrue(open.isFinishing());
		assertFalse(session.server.feedCalls().contains("Config-addBlack"));
	}
}

package com.quararex.tt.chat.ui;

import static com.quararex.tt.chat.ui.MessagesTabTest.row;
import static com.quararex.tt.chat.ui.MessagesTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.quararex.tt.R;
import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.group.data.MemberData;
import com.quararex.tt.group.ui.GroupManagerActivity;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.UiTestSupport;
import com.quararex.tt.ui.WelcomeActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The group info screen of a group that the user made, reached from the Messages tab of the app's
 * start: its creator adds members with "+" and removes one with "-" while the app's search index
 * follows each change, and the app still handles messages afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class GroupInfoMembersTest {

	/** The user's friends: Ada and Ben make the group with the user, Cleo and Dan are added. */
	static final long ADA = 7401L, BEN = 7402L, CLEO = 7403L, DAN = 7404L;

	/** The contact picker that the last tap started, shown as the host shows it. */
	static ActivityController<SelectCreateActivity> picker() {
		Intent next;
		do {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (!SelectCreateActivity.class.getName().equals(next.getComponent().getClassName()));
		return Robolectric.buildActivity(SelectCreateActivity.class, next).setup();
	}

	/** Taps the friend's row in the contact picker, once the picker lists it. */
	static void pick(SelectCreateActivity picker, long friend) throws Exception {
		final int[] at = { -1 };
		assertTrue(UiTestSupport.waitFor(() -> {
			for (int g = 0; g < picker.sectionKeys.size(); g++) {
				List items = (List) picker.sectionMap.get(picker.sectionKeys.get(g));
				for (int c = 0; c < items.size(); c++) {
					if (((ContactItem) items.get(c)).contact.localId == friend) {
						at[0] = picker.expandableListView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
						return true;
					}
				}
			}
			return false;
		}));
		picker.expandableListView.performItemClick(null, at[0], 0);
	}

	/** The grid's member cells: their ids, in the grid's order. */
	static List<Long> cells(GridView grid) {
		List<Long> ids = new ArrayList<Long>();
		for (int i = 2; i < grid.getAdapter().getCount(); i++) {
			ids.add(((MemberData) grid.getAdapter().getItem(i)).getMemberId());
		}
		return ids;
	}

	/**
	 * Job: the creator of a group adds two friends with "+" and removes one with "-" on its info
	 * screen (each change also goes to the app's search index on its own thread); each change shows
	 * on the screen and at the server, the grid keeps role 2 first, and a text that a member sends
	 * afterwards still arrives.
	 */
	@Test
	public void theCreatorAddsTwoMembersAndRemovesOneAndMessagesStillArrive() throws Exception {
		final StubServer server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		final long self = ChatTestSupport.signIn();
		SignedIn.as(self, "me");
		ServiceController<SndaTTService> service = Robolectric.buildService(SndaTTService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		server.putProfile(ADA, "Ada", 2);
		server.putProfile(BEN, "Ben", 1);
		server.putProfile(CLEO, "Cleo", 2);
		server.putProfile(DAN, "Dan", 1);
		Peer ada = new Peer(server, ADA);
		try {
			assertTrue(UiTestSupport.waitFor(() -> SndaTTService.msgCenter.isNetWorkConnected()));
			MainActivity main = WelcomeActivityTest.reachMain();
			assertTrue(UiTestSupport.waitFor(() -> MessageInterface.isFriLoggedIn() && server.lastReceived(0x4082) != null));
			// the user has followed the four (as the friend search's add button does)
			for (long friend : new long[] { ADA, BEN, CLEO, DAN }) {
				UserInfoInterface.addFocus(friend, false, 1);
			}
			assertTrue(UiTestSupport.waitFor(() -> server.follows(self).size() == 4));
			main.mTabHost.setCurrentTab(2);
			final ChatListActivity tab = (ChatListActivity) main.getLocalActivityManager().getActivity("tab_message");

			// the group: the new message button, Ada and Ben, OK, then a first word in its chat
			tab.findViewById(R.id.btn_new_msg).performClick();
			ActivityController<SelectCreateActivity> picking = picker();
			pick(picking.get(), ADA);
			pick(picking.get(), BEN);
			picking.get().findViewById(R.id.btn_ok).performClick();
			ChattingActivity chat = UiTestSupport.opened(ChattingActivity.class);
			picking.destroy();
			final long group = chat.getIntent().getLongExtra("uid", 0);
			assertTrue(UiTestSupport.waitFor(() -> server.groupMembers(group).size() == 3));
			chat.inputEditText.setText("hi all");
			chat.sendButton.performClick();
			assertTrue(UiTestSupport.waitFor(() -> row(tab, group) != null));

			MessagesTabTest.menu(main, tab, group, R.string.group_look_groupinfo);
			final GridView grid = UiTestSupport.opened(GroupManagerActivity.class).findViewById(R.id.group_member_grid);
			assertTrue(UiTestSupport.waitFor(() -> cells(grid).size() == 3));
			for (final long added : new long[] { CLEO, DAN }) {
				grid.performItemClick(null, 0, 0);
				picking = picker();
				pick(picking.get(), added);
				picking.get().findViewById(R.id.btn_ok).performClick();
				picking.destroy();
				assertTrue(UiTestSupport.waitFor(() -> cells(grid).contains(added)));
			}
			assertEquals(new HashSet<Long>(Arrays.asList(self, ADA, BEN, CLEO, DAN)), server.groupMembers(group));

			grid.performItemClick(null, 1, 1);
			int removed = cells(grid).indexOf(BEN) + 2;
			grid.performItemClick(null, removed, removed);
			assertTrue(UiTestSupport.waitFor(() -> cells(grid).size() == 4));
			assertEquals(new HashSet<Long>(Arrays.asList(self, ADA, CLEO, DAN)), server.groupMembers(group));
			assertEquals(new HashSet<Long>(Arrays.asList(self, ADA, CLEO, DAN)), new HashSet<Long>(cells(grid)));
			for (int i = 3; i < grid.getAdapter().getCount(); i++) {
				assertTrue("role 2 first", ((MemberData) grid.getAdapter().getItem(i)).getRole() != 2
						|| ((MemberData) grid.getAdapter().getItem(i - 1)).getRole() == 2);
			}

			ada.sendText(self, "still there?");
			assertTrue(UiTestSupport.waitFor(() -> "still there?".equals(text(row(tab, ADA), R.id.textview_content))));
		} finally {
			ada.close();
			service.destroy();
			server.close();
			System.clearProperty("tt.server.port");
		}
	}
}

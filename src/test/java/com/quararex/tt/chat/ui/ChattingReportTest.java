package com.quararex.tt.chat.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.uifriend.FriendBlacklistActivity;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.UiTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Reporting and blocking the other account of a chat from the chat's title menu, and the block
 * undone from the privacy settings' blacklist, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class ChattingReportTest {

	static final long OTHER = 7043L;
	StubServer server;
	ServiceController<SndaTTService> service;
	Peer other;
	MainActivity main;
	long self;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0, 0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
		service = UiTestSupport.startService();
		other = new Peer(server, OTHER);
	}

	@After
	public void tearDown() throws Exception {
		other.close();
		MessageInterface.logout();
		service.destroy();
		server.close();
		System.clearProperty("tt.server.port");
		System.clearProperty("tt.http.host");
	}

	/** The chat that the other account began, opened from the Messages tab of a user signed in from the start. */
	ChattingActivity openChat() throws Exception {
		main = UiTestSupport.signInByPhone("13800000043", "secret123");
		assertTrue(UiTestSupport.waitFor(() -> MessageInterface.isFriLoggedIn()));
		self = MessageInterface.getSelfImid();
		main.mTabHost.setCurrentTab(2);
		ChatListActivity tab = (ChatListActivity) main.getLocalActivityManager().getActivity("tab_message");
		other.sendText(self, "hello");
		assertTrue(UiTestSupport.waitFor(() -> MessagesTabTest.row(tab, OTHER) != null));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		MessagesTabTest.row(tab, OTHER).findViewById(R.id.layout_main).performClick();
		return UiTestSupport.opened(ChattingActivity.class);
	}

	/**
	 * Job: a user signed in from the start opens a chat that another account began from the Messages
	 * tab, picks "report" in the title menu and a report type: the app shows that the report
	 * succeeded, and the server holds it.
	 */
	@Test
	public void aReportFromTheChatMenuIsConfirmedAndKept() throws Exception {
		ChattingActivity chat = openChat();
		chat.findViewById(R.id.chatting_title_layout).performClick();
		assertEquals(chat.getString(R.string.friend_menu_blackreport), chat.menuItems.get(5));
		chat.menuPopup.performItemClick(5);
		((TTAlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);

		String success = chat.getString(R.string.report_user_success);
		assertTrue(UiTestSupport.waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, server.reports().size());
		assertArrayEquals(new long[] { self, OTHER, 1 }, server.reports().get(0));
	}

	/**
	 * Job: "block" in the chat's title menu blocks the other account; in privacy's blacklist its
	 * first item lifts the block, and after another block its second item follows the account again.
	 */
	@Test
	public void aBlockFromTheChatMenuIsLiftedOrTurnedIntoAFollowInTheBlacklist() throws Exception {
		ChattingActivity chat = openChat();
		for (int item = 0; item < 2; item++) {
			chat.findViewById(R.id.chatting_title_layout).performClick();
			assertEquals(chat.getString(R.string.friend_tool_black), chat.menuItems.get(6));
			chat.menuPopup.performItemClick(6);
			((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue(UiTestSupport.waitFor(() -> server.blacklist(self).contains(OTHER)));

			FriendBlacklistActivity blacklist = UiTestSupport.fromPrivacy(main, R.id.layout_black_list, FriendBlacklistActivity.class);
			ListView rows = (ListView) blacklist.findViewById(R.id.list_friend_blacklist);
			int heads = rows.getHeaderViewsCount();
			assertTrue(UiTestSupport.waitFor(() -> rows.getCount() - heads - rows.getFooterViewsCount() == 1));
			rows.performItemClick(null, heads, 0);
			((TTAlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
			((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			boolean follow = item == 1;
			assertTrue(UiTestSupport.waitFor(() -> !server.blacklist(self).contains(OTHER)
					&& server.follows(self).contains(OTHER) == follow));
		}
	}
}

package com.quararex.tt.chat.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.UiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reporting the other account of a chat from the chat's title menu, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class ChattingReportTest {

	static final long OTHER = 7043L;

	/**
	 * Job: a user signed in from the start opens a chat that another account began from the Messages
	 * tab, picks "report" in the title menu and a report type: the app shows that the report
	 * succeeded, and the server holds it.
	 */
	@Test
	public void aReportFromTheChatMenuIsConfirmedAndKept() throws Exception {
		StubServer server = new StubServer(0, 0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
		ServiceController<SndaTTService> service = UiTestSupport.startService();
		try (Peer other = new Peer(server, OTHER)) {
			MainActivity main = UiTestSupport.signInByPhone("13800000043", "secret123");
			assertTrue(UiTestSupport.waitFor(() -> MessageInterface.isMsgReady()));
			long self = MessageInterface.getLastMsgTime();
			main.mTabHost.setCurrentTab(2);
			ChatListActivity tab = (ChatListActivity) main.getLocalActivityManager().getActivity("tab_message");
			other.sendText(self, "hello");
			assertTrue(UiTestSupport.waitFor(() -> MessagesTabTest.row(tab, OTHER) != null));
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			MessagesTabTest.row(tab, OTHER).findViewById(R.id.layout_main).performClick();
			ChattingActivity chat = UiTestSupport.opened(ChattingActivity.class);

			chat.findViewById(R.id.chatting_title_layout).performClick();
			assertEquals(chat.getString(R.string.friend_menu_blackreport), chat.menuItems.get(5));
			chat.menuPopup.performItemClick(5);
			((TTAlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);

			String success = chat.getString(R.string.report_user_success);
			assertTrue(UiTestSupport.waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast())));
			assertEquals(1, server.reports().size());
			assertArrayEquals(new long[] { self, OTHER, 1 }, server.reports().get(0));
		} finally {
			MessageInterface.stopSync();
			service.destroy();
			server.close();
			System.clearProperty("tt.server.port");
			System.clearProperty("tt.http.host");
		}
	}
}

package com.quararex.tt.chat.ui;

import static com.quararex.tt.chat.ui.MessagesTabTest.next;
import static com.quararex.tt.chat.ui.MessagesTabTest.row;
import static com.quararex.tt.chat.ui.MessagesTabTest.text;
import static com.quararex.tt.chat.ui.MessagesTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.group.protocol.GroupStateResponse;
import com.quararex.tt.mainfriend.ui.GroupListActivity;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;


/**
 * A group that another account makes with this user in it, used in the same session, the
 * Messages tab open from the app's start; the other accounts are plain clients of the
 * replacement server (MessagesTabTest's helpers).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class GroupMadeByAnotherAccountTest {
	/**
	 * 7101 makes a group of this user and 7102 as the app's own group creation does (the create
	 * request, then the members added: the server tells them with 8324) and writes in it.
	 */
	@Test
	public void aGroupThatAnotherAccountMakesIsUsableInTheSameSession() throws Exception {
		final StubServer server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		long self = ChatTestSupport.signIn();
		SignedIn.as(self, "me");
		ServiceController<SndaTTService> service = Robolectric.buildService(SndaTTService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		server.putProfile(7101L, "Bella Brook", 2);
		server.putProfile(7102L, "Carl Cole", 1);
		Peer b = new Peer(server, 7101L), c = new Peer(server, 7102L);
		try {
			waitFor(() -> SndaTTService.msgCenter.isNetWorkConnected());
			MainActivity main = WelcomeActivityTest.reachMain();
			waitFor(() -> MessageInterface.isFriLoggedIn() && server.lastReceived(0x4082) != null);
			main.mTabHost.setCurrentTab(2);
			final ChatListActivity tab = (ChatListActivity) main.getLocalActivityManager().getActivity("tab_message");

			final long group = b.createGroup("Book Club");
			b.addMembers(group, self, c.id);
			b.sayInGroup(group, "Welcome to Book Club");

			waitFor(() -> "Book Club".equals(text(row(tab, group), R.id.textview_name)));
			assertEquals("Book Club", text(row(tab, group), R.id.textview_name));
			assertEquals("1", text(row(tab, group), R.id.textview_unread));

			row(tab, group).findViewById(R.id.layout_main).performClick();
			ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class,
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
			final ListView messages = (ListView) chat.findViewById(R.id.chatting_list);
			waitFor(() -> messages.getAdapter().getCount() == 1
					&& "Bella Brook".equals(text(messages.getAdapter().getView(0, null, messages), R.id.group_mid)));
			View said = messages.getAdapter().getView(0, null, messages);
			assertEquals("Welcome to Book Club", text(said, R.id.msg_content_text_left));
			assertEquals("Bella Brook", text(said, R.id.group_mid));
			assertEquals("Book Club", chat.titleText.getText().toString());
			assertTrue("the input takes a reply", chat.inputEditText.isEnabled() && chat.sendButton.isEnabled());

			chat.inputEditText.setText("Count me in");
			chat.sendButton.performClick();
			for (Peer member : new Peer[] { b, c }) {
				GroupStateResponse got = new GroupStateResponse();
				do {
					got.read(next(member, 8466));
				} while (got.state.time != self);
				assertEquals(group, got.groupId);
				assertEquals("Count me in", got.state.text);
			}
			// C writes too: each member's avatar opens that member's card
			c.sayInGroup(group, "Hello Bella");
			waitFor(() -> messages.getAdapter().getCount() == 3);
			assertEquals("ID:7101 Bella Brook", MessagesTabTest.avatarCard(messages, 0, "Bella Brook"));
			assertEquals("ID:7102 Carl Cole", MessagesTabTest.avatarCard(messages, 2, "Carl Cole"));

			main.mTabHost.setCurrentTab(1);
			main.getLocalActivityManager().getActivity("tab_friend").findViewById(R.id.layout_tab_group).performClick();
			GroupListActivity list = UiTestSupport.opened(GroupListActivity.class);
			ListView rows = (ListView) list.findViewById(R.id.listview);
			StringBuilder names = new StringBuilder();
			for (int i = 0; i < rows.getAdapter().getCount(); i++) {
				names.append(text(rows.getAdapter().getView(i, null, rows), R.id.textview_name)).append('|');
			}
			assertTrue(names.toString(), names.toString().contains("Book Club(3)"));
		} finally {
			b.close();
			c.close();
			service.destroy();
			server.close();
			System.clearProperty("tt.server.port");
		}
	}
}

package com.quararex.tt.chat.ui;

import static com.quararex.tt.chat.ui.MessagesTabTest.next;
import static com.quararex.tt.chat.ui.MessagesTabTest.row;
import static com.quararex.tt.chat.ui.MessagesTabTest.text;
import static com.quararex.tt.chat.ui.MessagesTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.data.GroupDataProvider;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;


/** Text left in a chat's box, from the app's start: kept as the chat's draft and shown when the chat opens again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class ChattingDraftTest {

	/** The chat that the last tap started, created and shown. */
	static ActivityController<ChattingActivity> chat() {
		return Robolectric.buildActivity(ChattingActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
	}

	/** Friends tab -> groups -> the group's row. */
	static ActivityController<ChattingActivity> fromGroups(MainActivity main, long group) throws Exception {
		main.mTabHost.setCurrentTab(1);
		main.getLocalActivityManager().getActivity("tab_friend").findViewById(R.id.layout_tab_group).performClick();
		ListView rows = (ListView) UiTestSupport.opened(GroupListActivity.class).findViewById(R.id.listview);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (((GroupData) rows.getAdapter().getItem(i)).getGroupId() == group) {
				rows.getAdapter().getView(i, null, rows).findViewById(R.id.layout_main).performClick();
			}
		}
		return chat();
	}

	/** Back from the chat. */
	static void back(ActivityController<ChattingActivity> chat) {
		chat.get().findViewById(R.id.chatting_back_btn).performClick();
		chat.pause().stop().destroy();
	}

	/**
	 * A group that 7401 made with this user and 7402 before the sign-in has no thread yet: its
	 * draft becomes its thread, and what is said afterwards shows in that chat.
	 */
	@Test
	public void aDraftInAChatWithoutAThreadIsKeptAndTheChatsMessagesShowInIt() throws Exception {
		StubServer server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		long self = ChatTestSupport.signIn();
		SignedIn.as(self, "me");
		Peer b = new Peer(server, 7401L), c = new Peer(server, 7402L);
		final long group = b.createGroup("Crew", self, c.id);
		ServiceController<SndaTTService> service = Robolectric.buildService(SndaTTService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		try {
			waitFor(() -> SndaTTService.msgCenter.isNetWorkConnected());
			MainActivity main = WelcomeActivityTest.reachMain();
			waitFor(() -> MessageInterface.isFriLoggedIn() && GroupDataProvider.containsGroupId(group));

			ActivityController<ChattingActivity> chat = fromGroups(main, group);
			assertEquals(0, chat.get().messageList.size());
			chat.get().inputEditText.setText("Crew meets at the slipway");
			back(chat);

			chat = fromGroups(main, group);
			assertEquals("Crew meets at the slipway", chat.get().inputEditText.getText().toString());
			chat.get().inputEditText.setText("Slipway at six");
			chat.get().sendButton.performClick();
			GroupStateResponse got = new GroupStateResponse();
			got.read(next(c, 8466));
			assertEquals("Slipway at six", got.state.text);
			c.sayInGroup(group, "Six is fine");
			final ListView shown = (ListView) chat.get().findViewById(R.id.chatting_list);
			waitFor(() -> shown.getAdapter().getCount() == 2);
			back(chat);

			main.mTabHost.setCurrentTab(2);
			ChatListActivity tab = (ChatListActivity) main.getLocalActivityManager().getActivity("tab_message");
			waitFor(() -> "Six is fine".equals(text(row(tab, group), R.id.textview_content)));
			row(tab, group).findViewById(R.id.layout_main).performClick();
			ChattingActivity again = chat().get();
			ListView messages = (ListView) again.findViewById(R.id.chatting_list);
			waitFor(() -> messages.getAdapter().getCount() == 2);
			assertEquals(2, messages.getAdapter().getCount());
			assertEquals("", again.inputEditText.getText().toString());
		} finally {
			b.close();
			c.close();
			service.destroy();
			server.close();
			System.clearProperty("tt.server.port");
		}
	}
}

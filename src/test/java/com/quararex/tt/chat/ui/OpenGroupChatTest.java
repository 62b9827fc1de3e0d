package com.quararex.tt.chat.ui;

import static com.quararex.tt.chat.ui.MessagesTabTest.row;
import static com.quararex.tt.chat.ui.MessagesTabTest.text;
import static com.quararex.tt.chat.ui.MessagesTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.quararex.tt.R;
import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.protocol.GroupOwnerTransferRequest;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.WelcomeActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;

/**
 * A group chat open from the Messages tab, from the app's start, while another member (a plain
 * client of the replacement server) changes the group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class OpenGroupChatTest {
	/** 7201 makes a group with this user in it, writes in it, then renames it while its chat is open. */
	@Test
	public void anotherMembersRenameShowsInTheOpenChatsTitle() throws Exception {
		final StubServer server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		long self = ChatTestSupport.signIn();
		SignedIn.as(self, "me");
		ServiceController<SndaTTService> service = Robolectric.buildService(SndaTTService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		server.putProfile(7201L, "Bella Brook", 2);
		Peer b = new Peer(server, 7201L);
		try {
			waitFor(() -> SndaTTService.msgCenter.isNetWorkConnected());
			MainActivity main = WelcomeActivityTest.reachMain();
			waitFor(() -> MessageInterface.isFriLoggedIn() && server.lastReceived(0x4082) != null);
			main.mTabHost.setCurrentTab(2);
			final ChatListActivity tab = (ChatListActivity) main.getLocalActivityManager().getActivity("tab_message");

			final long group = b.createGroup("Book Club");
			b.addMembers(group, self);
			b.sayInGroup(group, "Welcome");
			waitFor(() -> "Book Club".equals(text(row(tab, group), R.id.textview_name)));
			row(tab, group).findViewById(R.id.layout_main).performClick();
			final ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class,
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
			assertEquals("Book Club", chat.titleText.getText().toString());

			// the rename as GroupModule.requestSetGroupInfo writes it (8452 -> 8453)
			GroupData renamed = new GroupData();
			renamed.setName("Poetry Club");
			GroupOwnerTransferRequest set = new GroupOwnerTransferRequest();
			set.groupId = 4;
			set.uin = b.id;
			set.base = GroupData.toBaseStruct(group, renamed);
			ByteBuffer buf = ByteBuffer.allocate(set.getSize());
			set.write(group, buf);
			b.send(buf);
			b.next(8453);
			waitFor(() -> "Poetry Club".equals(chat.titleText.getText().toString()));
			assertEquals("Poetry Club", chat.titleText.getText().toString());
			assertEquals("(2)", chat.memberCountText.getText().toString());
		} finally {
			b.close();
			service.destroy();
			server.close();
			System.clearProperty("tt.server.port");
		}
	}
}

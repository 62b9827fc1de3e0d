package com.quararex.tt.chat.ui;

import static com.quararex.tt.chat.ui.MessagesTabTest.next;
import static com.quararex.tt.chat.ui.MessagesTabTest.text;
import static com.quararex.tt.chat.ui.PublicAccountWebTest.chatFrom;
import static com.quararex.tt.chat.ui.PublicAccountWebTest.laidOut;
import static com.quararex.tt.ui.UiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.group.protocol.GroupStateResponse;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.packet2.MsgDetail;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.settings.AppSettings;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.WelcomeActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Forward from a chat's long press to a new chat of the picker (its "new chat", friends picked),
 * the Messages tab open from the app's start; the friends are plain clients of the replacement
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class ChattingForwardTest {

	static final long A = 7401L, B = 7402L, C = 7403L;

	/**
	 * Long press on the bubble, Forward, the picker's new chat, these friends picked and OK; each
	 * screen's result handed back to the one that started it, and each closed as the host closes it.
	 */
	static void forwardToNewChat(ChattingActivity chat, View bubble, long... friends) throws Exception {
		bubble.performLongClick();
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < menu.getCount(); i++) {
			if (chat.getString(R.string.menu_forward).equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString())) {
				menu.performItemClick(null, i, 0);
			}
		}
		// each screen gets its own copy of the intent, as from the host (the picker hands its own on)
		Intent asked = shadowOf(chat).getNextStartedActivityForResult().intent;
		SelectRecentActivity recent = Robolectric.buildActivity(SelectRecentActivity.class, new Intent(asked)).setup().get();
		recent.findViewById(R.id.textview_chat_create).performClick();
		Intent started = shadowOf(recent).getNextStartedActivityForResult().intent;
		ActivityController<SelectCreateActivity> picker = Robolectric.buildActivity(SelectCreateActivity.class, new Intent(started)).setup();
		SelectCreateActivity create = picker.get();
		ExpandableListView list = create.expandableListView;
		for (long friend : friends) {
			int[] at = new int[1];
			assertTrue("listed", waitFor(() -> (at[0] = position(create, friend)) >= 0));
			list.performItemClick(null, at[0], 0);
		}
		create.findViewById(R.id.btn_ok).performClick();
		assertTrue("closed", waitFor(() -> create.isFinishing()));
		handBack(recent, started, create);
		picker.pause().stop().destroy();
		handBack(chat, asked, recent);
	}

	/** The flat position of the friend's row in the picker's list (-1: not listed). */
	static int position(SelectCreateActivity create, long friend) {
		for (int g = 0; g < create.sectionKeys.size(); g++) {
			List rows = (List) create.sectionMap.get(create.sectionKeys.get(g));
			for (int c = 0; c < rows.size(); c++) {
				if (((ContactItem) rows.get(c)).contact.localId == friend) {
					return create.expandableListView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
				}
			}
		}
		return -1;
	}

	/** The result of the screen that this request started, handed to the screen that asked. */
	static void handBack(Activity asker, Intent request, Activity done) {
		ShadowActivity s = shadowOf(done);
		shadowOf(asker).receiveResult(request, s.getResultCode(), s.getResultIntent());
	}

	/** The next text (type 1) that the friend gets, or null (the follow's notice, another type, is skipped). */
	static String textMessage(Peer friend) throws Exception {
		for (ByteBuffer b; (b = next(friend, 8283)) != null;) {
			MsgDetail d = new MsgDetail();
			d.read(b);
			if (d.shortA == 1) {
				return d.text;
			}
		}
		return null;
	}

	/** The content of the next group message from this sender that the member gets, or null. */
	static String groupMessage(Peer member, long sender) throws Exception {
		GroupStateResponse got = new GroupStateResponse();
		for (ByteBuffer b; (b = next(member, 8466)) != null;) {
			got.read(b);
			if (got.state.time == sender) {
				return got.state.text;
			}
		}
		return null;
	}

	/**
	 * Job: a text forwarded to a new chat with one friend reaches that friend and shows in the
	 * chat with the friend; a picture forwarded to a new chat with two friends makes a group, reaches
	 * both and shows in the group's chat.
	 */
	@Test
	public void aTextAndAPictureForwardedToANewChatArriveThere() throws Exception {
		final StubServer server = new StubServer(0, 0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppSettings.getInstance().setCheckMsgpicExistUrl("");
		AppSettings.getInstance().setUploadMsgpicUrl("");
		long self = ChatTestSupport.signIn();
		SignedIn.as(self, "me");
		ServiceController<SndaTTService> service = ChatTestSupport.online();
		server.putProfile(A, "Ann Archer", 2);
		server.putProfile(B, "Bella Brook", 2);
		server.putProfile(C, "Carl Cole", 1);
		Peer a = new Peer(server, A), b = new Peer(server, B), c = new Peer(server, C);
		try {
			MainActivity main = WelcomeActivityTest.reachMain();
			assertTrue(waitFor(() -> MessageInterface.isFriLoggedIn() && server.lastReceived(0x4082) != null));
			// B and C are friends, as the friend search's add makes them
			UserInfoInterface.addFocus(B, false, 1);
			UserInfoInterface.addFocus(C, false, 1);
			assertTrue(waitFor(() -> server.follows(self).contains(B) && server.follows(self).contains(C)));

			a.sendText(self, "meet at five");
			ChattingActivity chat = chatFrom(main, A);
			assertTrue(waitFor(() -> laidOut(chat).findViewById(R.id.msg_content_text_left) != null));
			forwardToNewChat(chat, laidOut(chat).findViewById(R.id.msg_content_text_left), B);
			assertEquals("meet at five", textMessage(b));
			ChattingActivity withB = chatFrom(main, B);
			assertTrue("shown to B's chat", waitFor(() -> laidOut(withB).findViewById(R.id.msg_content_text_right) != null));
			assertEquals("meet at five", text(laidOut(withB), R.id.msg_content_text_right));

			chat.findViewById(R.id.chatting_pic_btn).performClick();
			shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(ChattingPictureTest.jpeg("harbour.jpg"))));
			assertNotNull("sent to A", next(a, 8283));
			assertTrue(waitFor(() -> laidOut(chat).findViewById(R.id.ttmsg_item_pic_right) != null));
			forwardToNewChat(chat, laidOut(chat).findViewById(R.id.ttmsg_item_pic_right), B, C);
			for (Peer member : new Peer[] { b, c }) {
				String picture = groupMessage(member, self);
				assertNotNull("the picture reaches " + member.id, picture);
				assertTrue(picture, picture.startsWith("file1="));
			}
			main.mTabHost.setCurrentTab(2);
			ChatListActivity tab = (ChatListActivity) main.getLocalActivityManager().getActivity("tab_message");
			// the new group's chat is listed first
			assertTrue(waitFor(() -> server.groupMembers(MessagesTabTest.first(tab)).size() == 3));
			ChattingActivity inGroup = chatFrom(main, MessagesTabTest.first(tab));
			assertTrue("shown in the group's chat", waitFor(() -> laidOut(inGroup).findViewById(R.id.ttmsg_item_pic_right) != null));
		} finally {
			a.close();
			b.close();
			c.close();
			service.destroy();
			server.close();
			System.clearProperty("tt.server.port");
		}
	}
}

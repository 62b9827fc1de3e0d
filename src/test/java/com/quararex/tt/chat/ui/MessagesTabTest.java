package com.quararex.tt.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.chat.database.ChatThreadProvider;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet2.MsgDetail;
import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;
import com.quararex.tt.search.db.SearchIndex;
import com.quararex.tt.search.engine.SearchCenter;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.settings.SettingsPaths;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.UiTestSupport;
import com.quararex.tt.ui.WelcomeActivityTest;
import com.quararex.tt.util.TimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

/**
 * The Messages tab of MainActivity, reached from the app's start and left open: a chat that another
 * account (a plain client of the replacement server) sends is listed there as it arrives, opens,
 * is read (the count goes, the sender gets the read receipt), the sender's avatar opens its card, and it is answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class MessagesTabTest {

	static final long A = 3003L;

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1200 && !done.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	/** The body of the next packet with this command that the other account gets (null: none came). */
	static ByteBuffer next(Peer a, int command) throws Exception {
		for (int i = 0; i < 1200; i++) {
			if (a.in.available() == 0) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(50);
				continue;
			}
			byte[] p = a.read();
			if (Peer.command(p) == command) {
				ByteBuffer b = ByteBuffer.wrap(p);
				b.position(40);
				return b;
			}
		}
		return null;
	}

	/** The list's row of A's chat, drawn as the list draws it (null: not listed). */
	static View row(ChatListActivity tab) {
		return row(tab, A);
	}

	/** The list's row of the chat with this account or group (null: not listed). */
	static View row(ChatListActivity tab, long id) {
		ListView list = (ListView) tab.findViewById(R.id.listview);
		for (int i = 0; i < tab.threadAdapter.getCount(); i++) {
			if (((ChatMessageRecord) tab.threadAdapter.getItem(i)).getFromId() == id) {
				return tab.threadAdapter.getView(i, null, list);
			}
		}
		return null;
	}

	static String text(View row, int id) {
		return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the avatar of the chat's message at this position; the card that it opens, once it shows this name: "ID:... name". */
	static String avatarCard(ListView messages, int position, String name) throws Exception {
		messages.getAdapter().getView(position, null, messages).findViewById(R.id.avatar_icon).performClick();
		View card = UiTestSupport.opened(FriendCardDialogActivity.class).getWindow().getDecorView();
		waitFor(() -> name.equals(text(card, R.id.textview_name)));
		return text(card, R.id.textview_imid) + " " + text(card, R.id.textview_name);
	}

	@Test
	public void aChatReceivedWhileTheTabIsOpenIsListedReadAndAnswered() throws Exception {
		final StubServer server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		long self = ChatTestSupport.signIn();
		SignedIn.as(self, "me");
		ServiceController<SndaTTService> service = Robolectric.buildService(SndaTTService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		server.putProfile(A, "Ann Archer", 2);
		Peer a = new Peer(server);
		try {
			a.login(A);
			waitFor(() -> SndaTTService.msgCenter.isNetWorkConnected());

			MainActivity main = WelcomeActivityTest.reachMain();
			// signed in, and the sign-in's list loads have ended: their end asks for the offline list
			waitFor(() -> MessageInterface.isFriLoggedIn() && server.lastReceived(0x4082) != null);
			assertNotNull(server.lastReceived(0x4082));
			main.mTabHost.setCurrentTab(2);
			final ChatListActivity tab = (ChatListActivity) main.getLocalActivityManager().getActivity("tab_message");
			String before = TimeFormatter.formatTime(tab, System.currentTimeMillis());
			a.sendText(self, "hello");
			a.sendText(self, "are you there?");

			waitFor(() -> "2".equals(text(row(tab), R.id.textview_unread)));
			View row = row(tab);
			assertNotNull("the thread is listed", row);
			assertEquals("are you there?", text(row, R.id.textview_content));
			assertEquals("2", text(row, R.id.textview_unread));
			assertEquals(View.VISIBLE, row.findViewById(R.id.textview_unread).getVisibility());
			String date = text(row, R.id.textview_date);
			assertTrue(date, date.equals(before) || date.equals(TimeFormatter.formatTime(tab, System.currentTimeMillis())));

			row.findViewById(R.id.layout_main).performClick();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(ChattingActivity.class.getName(), next.getComponent().getClassName());
			ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, next).setup().get();
			final ListView messages = (ListView) chat.findViewById(R.id.chatting_list);
			waitFor(() -> messages.getAdapter().getCount() == 2);
			assertEquals(2, messages.getAdapter().getCount());
			// read: A gets the read receipt (type 3) of its last message, the count goes, also from the store
			ByteBuffer receipt = next(a, 8247);
			while (receipt != null && receipt.getInt(40 + 32) != 3) {
				receipt = next(a, 8247);
			}
			assertNotNull("read receipt", receipt);
			waitFor(() -> row(tab).findViewById(R.id.textview_unread).getVisibility() == View.INVISIBLE);
			assertEquals(View.INVISIBLE, row(tab).findViewById(R.id.textview_unread).getVisibility());
			for (Object t : ChatThreadProvider.loadThreads()) {
				if (((ChatMessageRecord) t).getFromId() == A) {
					assertEquals(0, ((ChatMessageRecord) t).getSessionId());
				}
			}

			// the sender's avatar opens the sender's card
			assertEquals("ID:" + A + " Ann Archer", avatarCard(messages, 0, "Ann Archer"));

			((EditText) chat.findViewById(R.id.chatting_input)).setText("yes, here");
			chat.findViewById(R.id.chatting_send_btn).performClick();
			ByteBuffer reply = next(a, 8283);
			assertNotNull("reply", reply);
			MsgDetail d = new MsgDetail();
			d.read(reply);
			assertEquals(self, d.time);
			assertEquals("yes, here", d.text);
			waitFor(() -> "yes, here".equals(text(row(tab), R.id.textview_content)));
			assertEquals("yes, here", text(row(tab), R.id.textview_content));
		} finally {
			a.close();
			service.destroy();
			server.close();
			System.clearProperty("tt.server.port");
		}
	}

	/** The search's result row whose match line holds this text, as the laid-out tab shows it (null: none). */
	static View result(MainActivity main, ChatListActivity tab, String text) {
		layOut(main);
		ExpandableListView list = tab.searchResultList;
		for (int i = 0; i < list.getChildCount(); i++) {
			View des = list.getChildAt(i).findViewById(R.id.textview_des);
			if (des != null && ((TextView) des).getText().toString().contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The app's search index holds this word and its search thread has no work left. */
	public static boolean indexed(String word) {
		SearchIndex index = SearchCenter.getInstance().getDatabase();
		if (index == null || !SearchCenter.getInstance().getSearchThread().getLooper().getQueue().isIdle()) {
			return false;
		}
		try (Cursor c = index.searchIndex(word, new int[] {1, 2, 3, 4, 5})) {
			return c != null && c.getCount() > 0;
		}
	}

	static void layOut(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	/** Long press on the chat's row as the laid-out list shows it, then the menu's item with this label. */
	static void menu(MainActivity main, ChatListActivity tab, long id, int label) {
		layOut(main);
		ListView list = tab.threadListView;
		for (int i = 0; i < list.getChildCount(); i++) {
			Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			if (item instanceof ChatMessageRecord && ((ChatMessageRecord) item).getFromId() == id) {
				list.getChildAt(i).findViewById(R.id.layout_main).performLongClick();
			}
		}
		ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getCount(); i++) {
			if (tab.getString(label).equals(String.valueOf(items.getItemAtPosition(i)))) {
				items.performItemClick(null, i, i);
			}
		}
	}

	static long first(ChatListActivity tab) {
		return ((ChatMessageRecord) tab.threadAdapter.getItem(0)).getFromId();
	}

	/**
	 * The tab's search shows the chats that hold the word and opens the chat at the match, also one
	 * older than the chat's newest page; a word that no chat holds shows the empty hint. A chat pinned from its row's menu moves to the top at once, and
	 * back when unpinned.
	 */
	@Test
	public void searchFindsTheChatsOfAWordAndAPinnedChatGoesToTheTop() throws Exception {
		final StubServer server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		long self = ChatTestSupport.signIn();
		SignedIn.as(self, "me");
		ServiceController<SndaTTService> service = ChatTestSupport.online();
		Peer a = new Peer(server, A);
		Peer b = new Peer(server, 3004L);
		try {
			final MainActivity main = WelcomeActivityTest.reachMain();
			waitFor(() -> MessageInterface.isFriLoggedIn() && server.lastReceived(0x4082) != null);
			main.mTabHost.setCurrentTab(2);
			final ChatListActivity tab = (ChatListActivity) main.getLocalActivityManager().getActivity("tab_message");
			// the sign-in opens the app's search index, which takes the messages saved from then on
			waitFor(() -> SearchCenter.getInstance().getDatabase() != null);
			// that index is the account's own, kept in its folder
			assertTrue(new File(SettingsPaths.appDataDir + self, "tt_search.db").exists());
			a.sendText(self, "a canoe on sunday");
			for (int i = 1; i <= ChattingActivity.PAGE_SIZE; i++) {
				a.sendText(self, "later " + i);
			}
			waitFor(() -> ("later " + ChattingActivity.PAGE_SIZE).equals(text(row(tab, A), R.id.textview_content)));
			b.sendText(self, "see you at noon");
			waitFor(() -> row(tab, 3004L) != null && first(tab) == 3004L);

			// the user searches once the index holds the chat (a search is queued ahead of its work)
			waitFor(() -> indexed("canoe"));
			tab.findViewById(R.id.list_header_search).performClick();
			((EditText) tab.findViewById(R.id.edittext_search)).setText("canoe");
			waitFor(() -> result(main, tab, "a canoe on sunday") != null);
			View found = result(main, tab, "a canoe on sunday");
			assertNotNull("the result row shows", found);
			assertNull(result(main, tab, "noon"));
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			found.performClick();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(ChattingActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(A, next.getLongExtra("uid", 0));
			// the chat opens at the match, older than its newest page, shown in the laid-out list
			ActivityController<ChattingActivity> chat = Robolectric.buildActivity(ChattingActivity.class, next).setup();
			ListView messages = (ListView) chat.get().findViewById(R.id.chatting_list);
			layOut(chat.get());
			Object shown = messages.getItemAtPosition(messages.getFirstVisiblePosition());
			chat.pause().stop().destroy();
			assertEquals("a canoe on sunday", ((ChatMessage) shown).getContent());

			((EditText) tab.findViewById(R.id.edittext_search)).setText("kayak");
			final TextView empty = (TextView) tab.findViewById(R.id.tv_search_empty);
			waitFor(() -> tab.friendList.isEmpty() && empty.getVisibility() == View.VISIBLE);
			assertEquals(View.VISIBLE, empty.getVisibility());
			assertEquals(ChatTextFormatter.getSearchEmptyHint("kayak"), empty.getText().toString());
			assertNull(result(main, tab, "canoe"));
			tab.findViewById(R.id.btn_cancel).performClick();

			menu(main, tab, A, R.string.friend_menu_settop);
			waitFor(() -> first(tab) == A);
			assertEquals(A, first(tab));
			menu(main, tab, A, R.string.friend_menu_untop);
			waitFor(() -> first(tab) == 3004L);
			assertEquals(3004L, first(tab));
		} finally {
			a.close();
			b.close();
			service.destroy();
			server.close();
			System.clearProperty("tt.server.port");
		}
	}
}

package com.quararex.tt.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.cache.ChatDataManager;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatMessageRecord;

import android.content.DialogInterface;
import android.content.Intent;

import com.quararex.tt.search.engine.SearchMatch;
import com.quararex.tt.search.engine.SearchResultGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

	static final long PEER = 2002L;

	@Before
	public void signIn() {
		ChatTestSupport.signIn();
	}

	static long thread(long peer, String content, int hi) {
		return ChatTestSupport.thread(peer, content, hi);
	}

	@Test
	public void listShowsThreadsOfTheChatDatabase() {
		thread(PEER, "hello there", 0);
		ChatListActivity a = Robolectric.buildActivity(ChatListActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) a.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("hello there", ((TextView) row.findViewById(R.id.textview_content)).getText().toString());
	}

	@Test
	public void hiListShowsOnlyHiThreads() {
		thread(PEER, "plain", 0);
		thread(3003L, "hi from a stranger", 1);
		ChatHiListActivity a = Robolectric.buildActivity(ChatHiListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(3003L, ((ChatMessageRecord) list.getAdapter().getItem(0)).getFromId());
	}

	@Test
	public void searchResultOpensTheMatchedMessage() {
		SearchResultGroup group = new SearchResultGroup(0, 5L, PEER);
		group.name = "Bob";
		group.addMatch(new SearchMatch(77L, "see you at noon", System.currentTimeMillis()));
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchChatListActivity.class)
				.putExtra("key", "noon").putExtra("info", group);
		SearchChatListActivity a = Robolectric.buildActivity(SearchChatListActivity.class, start).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ChattingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(77L, next.getLongExtra("rowId", 0));
		assertEquals(PEER, next.getLongExtra("uid", 0));
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 600 && !done.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
	}

	@Test
	public void deletingAThreadDropsItFromTheList() throws Exception {
		thread(PEER, "keep", 0);
		thread(3003L, "drop", 0);
		ChatListActivity a = Robolectric.buildActivity(ChatListActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listview);
		assertEquals(3, list.getAdapter().getCount());
		ChatMessageRecord drop = (ChatMessageRecord) list.getAdapter().getItem(1);
		if (drop.getFromId() != 3003L)
			drop = (ChatMessageRecord) list.getAdapter().getItem(2);
		a.handleThreadOption(drop);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(PEER, ((ChatMessageRecord) list.getAdapter().getItem(1)).getFromId());
	}

	@Test
	public void deletingAHiThreadDropsItFromTheHiList() throws Exception {
		thread(3003L, "hi one", 1);
		thread(3004L, "hi two", 1);
		ChatHiListActivity a = Robolectric.buildActivity(ChatHiListActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		final long kept = ((ChatMessageRecord) list.getAdapter().getItem(1)).getFromId();
		a.onContextItemSelected(new RoboMenuItem(6) {
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		});
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(kept, ((ChatMessageRecord) list.getAdapter().getItem(0)).getFromId());
	}

	@Test
	public void clearingTheHiListDeletesEachHiThread() throws Exception {
		thread(PEER, "plain", 0);
		thread(3003L, "hi one", 1);
		thread(3004L, "hi two", 1);
		ChatHiListActivity a = Robolectric.buildActivity(ChatHiListActivity.class).setup().get();
		a.findViewById(R.id.btn_clear).performClick();
		((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> a.isFinishing() && ChatInfoInvoke.getAllThreads().isEmpty());
		ChatMessageFacade.init();
		assertTrue(ChatInfoInvoke.getAllThreads().isEmpty());
		assertEquals(1, ChatDataManager.getSessionList(false).size());
	}
}

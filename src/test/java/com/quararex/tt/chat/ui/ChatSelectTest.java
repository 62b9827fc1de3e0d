package com.quararex.tt.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.ui.view.SlideBar;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.group.db.GroupDbInterface;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.event.FriendEvents;
import com.quararex.tt.ui.UiTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/** The pickers that hand a chat back to their caller. */
@RunWith(RobolectricTestRunner.class)
public class ChatSelectTest {

	static final long PEER = 2002L;
	static final long GROUP = 7007L;

	@Before
	public void signIn() {
		ChatTestSupport.signIn();
	}

	@Test
	public void recentReturnsThePickedThread() {
		long id = ChatListTest.thread(PEER, "hi", 0);
		SelectRecentActivity a = Robolectric.buildActivity(SelectRecentActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		list.performItemClick(null, 0, 0);
		ShadowActivity s = shadowOf(a);
		assertEquals(10, s.getResultCode());
		assertEquals(PEER, s.getResultIntent().getLongExtra("uid", 0));
		assertEquals(id, s.getResultIntent().getLongExtra("thread_id", 0));
	}

	@Test
	public void sharedTextGoesToThePickedChat() {
		ChatListTest.thread(PEER, "hi", 0);
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this");
		SelectRecentActivity a = Robolectric.buildActivity(SelectRecentActivity.class, share).setup().get();
		((ListView) a.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ChattingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("look at this", next.getStringExtra("strText"));
		assertEquals(PEER, next.getLongExtra("uid", 0));
	}

	@Test
	public void groupReturnsThePickedGroup() {
		GroupData g = new GroupData();
		g.setGroupId(GROUP);
		g.setName("climbers");
		GroupDbInterface.insertGroup(g);
		GroupDbInterface.replaceGroupIds(Arrays.asList(GROUP));
		GroupDataProvider.loadGroupData();
		SelectGroupActivity a = Robolectric.buildActivity(SelectGroupActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(12, shadowOf(a).getResultCode());
		assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("thread_type", 0));
		assertEquals(GROUP, shadowOf(a).getResultIntent().getLongExtra("uid", 0));
	}

	@Test
	public void createReturnsThePickedFriend() {
		Intent start = new Intent().putExtra("model", 2);
		ActivityController<SelectCreateActivity> c = Robolectric.buildActivity(SelectCreateActivity.class, start).setup();
		SelectCreateActivity a = c.get();
		ContactItem friend = new ContactItem();
		friend.contact = new ChatMessage();
		friend.contact.localId = PEER;
		friend.fallbackName = "Bob";
		FriendEvents.notifyTwoLists(new ArrayList(Arrays.asList(friend)), new ArrayList());
		ShadowLooper.idleMainLooper();
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.explistview);
		list.performItemClick(null, 1, 0);
		a.findViewById(R.id.btn_ok).performClick();
		assertEquals(13, shadowOf(a).getResultCode());
		assertEquals(PEER, shadowOf(a).getResultIntent().getLongExtra("uid", 0));
		assertEquals(0, shadowOf(a).getResultIntent().getIntExtra("thread_type", -1));
		c.destroy();
	}

	@Test
	public void createWithNothingPickedStaysOpen() {
		SelectCreateActivity a = Robolectric.buildActivity(SelectCreateActivity.class).setup().get();
		a.findViewById(R.id.btn_ok).performClick();
		assertTrue(!a.isFinishing());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	/** The letter bar of the friend picker shows beside the list, and a finger on it shows its letter. */
	@Test
	public void createLetterBarShowsTheTouchedLetter() {
		SelectCreateActivity a = Robolectric.buildActivity(SelectCreateActivity.class).setup().get();
		UiTestSupport.layOut(a);
		View bar = a.findViewById(R.id.slideBar);
		assertTrue(bar.getHeight() > 0);
		assertTrue(a.findViewById(R.id.explistview).getHeight() > 0);
		float y = bar.getHeight() * 2.5f / SlideBar.letters.length;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		assertEquals("B", ((TextView) a.findViewById(R.id.float_letter)).getText().toString());
	}
}

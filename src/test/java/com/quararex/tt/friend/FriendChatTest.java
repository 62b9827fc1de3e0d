package com.quararex.tt.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.friend.cache.CallLogEntity;
import com.quararex.tt.friendmsg.dataprovider.CallLogItem;
import com.quararex.tt.friendmsg.dataprovider.FriendMessageProvider;
import com.quararex.tt.friendmsg.dataprovider.NearbyPersonRecord;
import com.quararex.tt.makefriend.MakeFriendYinyuanRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** FriendChatActivity: the friend conversations and the past-matches header. */
@RunWith(RobolectricTestRunner.class)
public class FriendChatTest {

	@Test
	public void listsConversationsAndOpensPastMatchesFromHeader() throws Exception {
		NearbyPersonRecord received = new NearbyPersonRecord();
		received.netType = 888L;
		received.lastContactTime = 42L;
		received.status = 1;
		received.extra1 = 1;
		received.type = 4;
		received.nickname = "hello";
		assertTrue(FriendMessageProvider.writeMessage(received));
		CallLogEntity record = new CallLogEntity();
		record.userId = 4242L;
		record.callTime = 1000L;
		MakeFriendYinyuanRequests.addRecord(record);

		// as the mibar host screen starts it
		FriendChatActivity chat = Robolectric.buildActivity(FriendChatActivity.class).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.list_friend_list);
		int headers = list.getHeaderViewsCount();
		for (int i = 0; i < 600 && list.getAdapter().getCount() == headers; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(headers + 1, list.getAdapter().getCount());
		assertEquals(888L, ((CallLogItem) list.getAdapter().getItem(headers)).friendSndaId);

		assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_record_header).getVisibility());
		chat.findViewById(R.id.record_header).performClick();
		Intent next = shadowOf(chat).getNextStartedActivity();
		assertEquals(FriendFindActivity.class.getName(), next.getComponent().getClassName());
	}
}

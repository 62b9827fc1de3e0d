package com.quararex.tt.friend;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.FriendInfo;
import com.quararex.tt.friendmsg.dataprovider.FriendDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The follow, fan and black lists of FriendManager's tables, as their screens show them. */
@RunWith(RobolectricTestRunner.class)
public class FriendListsTest {

	static void insert(String table, long id) {
		FriendDBHelper db = new FriendDBHelper(table, TTApp.appContext, 1);
		ContentValues row = new ContentValues();
		row.put("FSndaId", id);
		db.insert(row);
		db.close();
	}

	@Test
	public void newFanNoticeOpensFanTabWithFanList() {
		insert("fan_list", 8080L);
		insert("fan_list", 9090L);
		insert("friend_list", 7070L);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendFollowActivity.class);
		intent.putExtra("IS_NEW_FAN", true);
		FriendFollowActivity screen = Robolectric.buildActivity(FriendFollowActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();

		assertEquals(1, screen.tabIndex);
		assertEquals(2, screen.fanList.size());
		assertEquals(8080L, ((FriendInfo) screen.fanList.get(0)).userId);
		assertEquals(1, screen.friendList.size());
		assertEquals(screen.getString(R.string.friend_tab_fan_num, 2), 
				((android.widget.TextView) ((android.view.ViewGroup) screen.findViewById(R.id.tabs)).getChildAt(1)).getText().toString());
	}

	@Test
	public void blacklistShowsBlackListTable() {
		insert("black_list", 6060L);
		FriendBlacklistActivity screen = Robolectric.buildActivity(FriendBlacklistActivity.class).setup().get();
		ShadowLooper.idleMainLooper();

		assertEquals(1, screen.adapter.getCount());
		assertEquals(6060L, ((FriendInfo) screen.adapter.getItem(0)).userId);
		assertEquals(View.GONE, screen.findViewById(R.id.layout_noblackfriend).getVisibility());
	}

	@Test
	public void emptyBlacklistShowsPlaceholder() {
		FriendBlacklistActivity screen = Robolectric.buildActivity(FriendBlacklistActivity.class).setup().get();
		ShadowLooper.idleMainLooper();

		assertEquals(0, screen.adapter.getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_noblackfriend).getVisibility());
	}
}

package com.quararex.tt.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.friend.cache.AccountInfoProvider;
import com.quararex.tt.friendmsg.dataprovider.FriendDBHelper;
import com.quararex.tt.friendmsg.dataprovider.FriendMessage;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.db.AccountWork;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.uifriend.FriendAddActivity;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.stubs.server.StubServer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The nearby list: opened from the friend screens, it first shows the people of the last nearby
 * search that the app stored (friend_nearby), without the account itself and blank rows.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	static final long ME = 2002, NEAR = 7070;
	StubServer server;
	ServiceController<SndaTTService> service;

	/** Signs in against the replacement server with a profile of this nickname. */
	void signIn(String nickname) throws Exception {
		server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		ContactProfile me = new ContactProfile();
		me.updateTime = ME;
		me.remark = nickname;
		me.gender = 2;
		AccountWork.saveAccountInfo(me);
		FriendMessage info = new FriendMessage();
		info.sndaId = ME;
		info.name = "Mei";
		AccountInfoProvider.saveAccountInfo(info);
		service = Robolectric.buildService(SndaTTService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		waitFor(new Check() {
			public boolean ok() {
				return SndaTTService.msgCenter.isNetWorkConnected();
			}
		});
		AccountModule.getInstance().loginByThirdAccount(null, ME, "token");
		waitFor(new Check() {
			public boolean ok() {
				return MessageInterface.isFriLoggedIn();
			}
		});
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		if (server != null) {
			server.close();
		}
		System.clearProperty("tt.server.port");
	}

	interface Check {
		boolean ok();
	}

	static void waitFor(Check c) throws InterruptedException {
		for (int i = 0; i < 1200 && !c.ok(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
	}

	/** The nearby button of the add-friend screen; the screen that it starts. */
	static Intent openNearby() {
		FriendAddActivity add = Robolectric.buildActivity(FriendAddActivity.class).setup().get();
		add.findViewById(R.id.btn_lbs).performClick();
		return shadowOf(add).getNextStartedActivity();
	}

	@Test
	public void nearbyListShowsStoredNearbyPeopleButNotSelfOrBlank() throws Exception {
		signIn("Mei");
		FriendDBHelper db = new FriendDBHelper("friend_nearby", TTApp.appContext, 1);
		for (long id : new long[] { ME, 0, NEAR }) {
			ContentValues row = new ContentValues();
			row.put("FSndaId", id);
			row.put("FIMId", id);
			db.insert(row);
		}
		db.close();

		Intent next = openNearby();
		assertEquals(LocationBasedActivity.class.getName(), next.getComponent().getClassName());
		final LocationBasedActivity screen = Robolectric.buildActivity(LocationBasedActivity.class, next).setup().get();
		// the stored list is read after the delay that the screen's start sets
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		waitFor(new Check() {
			public boolean ok() {
				return !screen.items.isEmpty();
			}
		});
		assertEquals(1, screen.items.size());
		assertEquals(NEAR, ((ChatMessage) screen.items.get(0)).localId);
		assertTrue(screen.adapter.getCount() > 0);
	}
}

package com.quararex.tt.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.friend.cache.AccountInfoProvider;
import com.quararex.tt.friendmsg.dataprovider.FriendMessage;
import com.quararex.tt.friendmsg.dataprovider.NearbyEventListener;
import com.quararex.tt.friendmsg.handler.FriendEventDispatcher;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.db.AccountWork;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.uifriend.FriendAddActivity;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.stubs.server.StubServer;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The nearby search: at a position fix the app reports its position to the replacement server and
 * asks it who is near; the server answers from the positions that accounts reported.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbySearchTest {

	static final long ME = 2002, NEAR = 7070;
	StubServer server;
	ServiceController<SndaTTService> service;
	ActivityController<LocationBasedActivity> nearby;

	/** Signs in against the replacement server with a profile of this nickname. */
	void signIn(String nickname) throws Exception {
		server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		ContactProfile me = new ContactProfile();
		me.updateTime = ME;
		me.remark = nickname;
		me.gender = 2;
		// registered before: the account store holds the account as verified
		me.verified = true;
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
		// leaving the screen stops its search and its listening, as the app does
		if (nearby != null) {
			nearby.pause().stop().destroy();
		}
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
	public void nearbySearchReportsGpsPositionAndGetsTheServersAnswer() throws Exception {
		signIn("Mei");
		final List<Integer> results = new CopyOnWriteArrayList<Integer>();
		NearbyEventListener listener = new NearbyEventListener() {
			public void onFriendEvent(int type, int param, Object data) {
				if (type == 65664) {
					results.add(param);
				}
			}
		};
		FriendEventDispatcher.registerObserver(listener);
		final LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		nearby = Robolectric.buildActivity(LocationBasedActivity.class, openNearby()).setup();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		waitFor(new Check() {
			public boolean ok() {
				return !shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty();
			}
		});
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.22);
		here.setLongitude(121.46);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
		waitFor(new Check() {
			public boolean ok() {
				return !results.isEmpty();
			}
		});
		FriendEventDispatcher.unregisterObserver(listener);

		ByteBuffer report = ByteBuffer.wrap(server.lastReceived(4192));
		assertEquals(31.22, report.getDouble(40 + 12), 1e-9);
		assertEquals(121.46, report.getDouble(40 + 20), 1e-9);
		assertTrue(server.lastReceived(4193) != null);
		// no other account has a position on the server: the search ends with "none found"
		assertEquals(Integer.valueOf(2), results.get(0));
	}

	@Test
	public void peopleTheServerFindsShowInTheNearbyListWithTheirNames() throws Exception {
		signIn("Mei");
		server.putProfile(NEAR, "Lan", 1);
		server.putPosition(NEAR, 31.23, 121.47);
		final LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		nearby = Robolectric.buildActivity(LocationBasedActivity.class, openNearby()).setup();
		final LocationBasedActivity screen = nearby.get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		waitFor(new Check() {
			public boolean ok() {
				return !shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty();
			}
		});
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.22);
		here.setLongitude(121.46);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
		waitFor(new Check() {
			public boolean ok() {
				return !screen.items.isEmpty();
			}
		});

		assertEquals(1, screen.items.size());
		assertEquals(NEAR, ((ChatMessage) screen.items.get(0)).localId);
		TextView name = (TextView) screen.adapter.getView(0, null, null).findViewById(R.id.textview_nickname);
		assertEquals("Lan", name.getText().toString());
	}
}

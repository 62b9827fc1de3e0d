package com.quararex.tt.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.core.account.ContactDataProvider;
import com.quararex.tt.dataprovider.FriendInfo;
import com.quararex.tt.friend.cache.AccountInfoProvider;
import com.quararex.tt.friendmsg.dataprovider.FriendDBHelper;
import com.quararex.tt.friendmsg.dataprovider.FriendMessage;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.db.AccountWork;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Follow and unfollow: the request goes through the network client to the replacement server,
 * which keeps the relation; its answer updates the follow list and the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

	static final long ME = 2002, FRIEND = 7070;
	StubServer server;
	ServiceController<SndaTTService> service;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		ContactProfile me = new ContactProfile();
		me.updateTime = ME;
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
		service.destroy();
		server.close();
		System.clearProperty("tt.server.port");
	}

	interface Check {
		boolean ok();
	}

	static void waitFor(Check c) throws InterruptedException {
		for (int i = 0; i < 100 && !c.ok(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
	}

	static void confirm() {
		((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void followFromFriendCardReachesServerAndMarksFriendFollowed() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendcardActivity.class);
		intent.putExtra("sndaid", FRIEND);
		final FriendcardActivity card = Robolectric.buildActivity(FriendcardActivity.class, intent).setup().get();
		final Button follow = (Button) card.findViewById(R.id.btn_follow);
		assertEquals(card.getString(R.string.friend_tool_follow), follow.getText().toString());

		follow.performClick();
		confirm();
		waitFor(new Check() {
			public boolean ok() {
				return card.getString(R.string.friend_tool_unfollow).equals(follow.getText().toString());
			}
		});
		assertTrue(server.follows(ME).contains(FRIEND));
		assertEquals(card.getString(R.string.friend_tool_unfollow), follow.getText().toString());
		assertEquals(1, ContactDataProvider.getFriendType(FRIEND));
	}

	@Test
	public void unfollowFromFollowScreenRemovesFriendFromList() throws Exception {
		FriendDBHelper db = new FriendDBHelper("friend_list", TTApp.appContext, 1);
		ContentValues row = new ContentValues();
		row.put("FSndaId", FRIEND);
		db.insert(row);
		db.close();

		final FriendFollowActivity screen = Robolectric.buildActivity(FriendFollowActivity.class).setup().get();
		waitFor(new Check() {
			public boolean ok() {
				return screen.friendList.size() == 1;
			}
		});
		assertEquals(FRIEND, ((FriendInfo) screen.friendList.get(0)).userId);

		// what the list's context menu sets for the pressed row, then its cancel-follow item
		screen.friendId = screen.getItemId(0);
		screen.onContextItemSelected(new RoboMenuItem(6));
		confirm();
		waitFor(new Check() {
			public boolean ok() {
				return screen.friendList.isEmpty();
			}
		});
		assertTrue(screen.friendList.isEmpty());
		assertFalse(server.follows(ME).contains(FRIEND));
		assertEquals(0, ContactDataProvider.getFriendType(FRIEND));
	}

	@Test
	public void refusedFollowAnswerLeavesFriendUnfollowed() throws Exception {
		final java.util.List<Object[]> events = new java.util.concurrent.CopyOnWriteArrayList<Object[]>();
		com.quararex.tt.makefriend.ResultCallback listener = new com.quararex.tt.makefriend.ResultCallback() {
			public void onResult(int what, int arg, Object data) {
				if (what == 32784) {
					events.add(new Object[] { arg, data });
				}
			}
		};
		com.quararex.tt.friend.event.FriendEventBus.register(listener);
		// the server's answer as the network client hands it on: host-order header, then the body
		java.nio.ByteBuffer p = java.nio.ByteBuffer.allocate(56);
		p.order(java.nio.ByteOrder.LITTLE_ENDIAN);
		p.putInt(56).putShort((short) 4131).putShort((short) 1).putLong(ME).putLong(0).putInt(0)
				.putShort((short) 0).putShort((short) 32).putInt(0).putInt(0);
		p.order(java.nio.ByteOrder.BIG_ENDIAN);
		p.putInt(1).putInt(1).putLong(FRIEND);
		new com.quararex.tt.service.DecodePacket().DecodePacket(p.array());
		waitFor(new Check() {
			public boolean ok() {
				return !events.isEmpty();
			}
		});
		com.quararex.tt.friend.event.FriendEventBus.unregister(listener);
		assertEquals(0, events.get(0)[0]);
		assertEquals(FRIEND, events.get(0)[1]);
		assertEquals(0, ContactDataProvider.getFriendType(FRIEND));
	}
}

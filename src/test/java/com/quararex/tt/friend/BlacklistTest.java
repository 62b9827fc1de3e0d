package com.quararex.tt.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.core.account.ContactDataProvider;
import com.quararex.tt.dataprovider.FriendInfo;
import com.quararex.tt.friend.cache.AccountInfoProvider;
import com.quararex.tt.friend.event.FriendEventBus;
import com.quararex.tt.friendmsg.dataprovider.FriendMessage;
import com.quararex.tt.makefriend.ResultCallback;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.db.AccountWork;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.stubs.server.StubServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Blacklisting and its release: the request goes through the network client to the replacement
 * server, which keeps the blacklist; its answer updates the stored blacklist and the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {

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
		for (int i = 0; i < 1200 && !c.ok(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void blackFromFriendCardShowsOnBlacklistScreenAndUnblackTakesItOff() throws Exception {
		FriendSettingUsingActivity settings = Robolectric.buildActivity(FriendSettingUsingActivity.class).setup().get();
		settings.findViewById(R.id.layout_settings_blacklist).performClick();
		final FriendBlacklistActivity blacklist = Robolectric.buildActivity(FriendBlacklistActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		assertTrue(blacklist.friendList.isEmpty());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendcardActivity.class);
		intent.putExtra("sndaid", FRIEND);
		final FriendcardActivity card = Robolectric.buildActivity(FriendcardActivity.class, intent).setup().get();
		final Button black = (Button) card.findViewById(R.id.btn_add_black);
		black.performClick();
		((TTAlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		waitFor(new Check() {
			public boolean ok() {
				return blacklist.friendList.size() == 1
						&& card.getString(R.string.friend_tool_unblack).equals(black.getText().toString());
			}
		});
		assertEquals(card.getString(R.string.friend_tool_unblack), black.getText().toString());
		assertEquals(FRIEND, ((FriendInfo) blacklist.friendList.get(0)).userId);
		assertTrue(server.blacklist(ME).contains(FRIEND));
		assertFalse(server.follows(ME).contains(FRIEND));

		black.performClick();
		((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Check() {
			public boolean ok() {
				return blacklist.friendList.isEmpty()
						&& card.getString(R.string.friend_tool_blackreport).equals(black.getText().toString());
			}
		});
		assertTrue(blacklist.friendList.isEmpty());
		assertEquals(card.getString(R.string.friend_tool_blackreport), black.getText().toString());
		assertFalse(server.blacklist(ME).contains(FRIEND));
		assertEquals(0, ContactDataProvider.getFriendType(FRIEND));
	}

	@Test
	public void refusedBlackAnswerLeavesUserOffTheBlacklist() throws Exception {
		final List<Object[]> events = new CopyOnWriteArrayList<Object[]>();
		ResultCallback listener = new ResultCallback() {
			public void onResult(int what, int arg, Object data) {
				if (what == 32786) {
					events.add(new Object[] { arg, data });
				}
			}
		};
		FriendEventBus.register(listener);
		// the server's answer as the network client hands it on: host-order header, then the body
		java.nio.ByteBuffer p = java.nio.ByteBuffer.allocate(56);
		p.order(java.nio.ByteOrder.LITTLE_ENDIAN);
		p.putInt(56).putShort((short) 4135).putShort((short) 1).putLong(ME).putLong(0).putInt(0)
				.putShort((short) 0).putShort((short) 32).putInt(0).putInt(0);
		p.order(java.nio.ByteOrder.BIG_ENDIAN);
		p.putInt(1).putInt(1).putLong(FRIEND);
		new com.quararex.tt.service.DecodePacket().DecodePacket(p.array());
		waitFor(new Check() {
			public boolean ok() {
				return !events.isEmpty();
			}
		});
		FriendEventBus.unregister(listener);
		assertEquals(0, events.get(0)[0]);
		assertEquals(FRIEND, events.get(0)[1]);
		assertEquals(0, ContactDataProvider.getFriendType(FRIEND));
	}
}

package com.quararex.tt.group.member;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.db.GroupDbInterface;
import com.quararex.tt.group.ui2.GroupEventListener;
import com.quararex.tt.group.ui2.GroupUIObservable;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/**
 * The app's group list and details from the replacement server: another account (a plain client
 * using the app's own encoders) makes groups while the app is away; the app's sign-in asks for its
 * group list, each group's details and members.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSyncTest {

	static final long A = 1001, C = 3003;
	StubServer server;
	ServiceController<SndaTTService> service;
	long self;
	Peer a;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		self = ChatTestSupport.signIn();
		a = new Peer(server, A);
	}

	@After
	public void tearDown() throws Exception {
		a.close();
		if (service != null) {
			service.destroy();
		}
		server.close();
		System.clearProperty("tt.server.port");
	}

	@Test
	public void groupMadeWhileAwayIsListedAfterSignIn() throws Exception {
		long group = a.createGroup("Club", self, C);
		service = ChatTestSupport.connect(self);
		for (int i = 0; i < 1200 && (GroupDbInterface.getMemberIds(group) == null
				|| GroupDbInterface.getMemberIds(group).length < 3); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(Arrays.asList(group), GroupDbInterface.getGroupIds());
		GroupData record = GroupDbInterface.getGroupInfo(group);
		assertEquals("Club", record.getName());
		long[] members = GroupDbInterface.getMemberIds(group), expected = { A, self, C };
		Arrays.sort(members);
		Arrays.sort(expected);
		assertArrayEquals(expected, members);
	}

	@Test
	public void membersBeyondTheFirstPageAreFetchedWithTheNextPage() throws Exception {
		long[] ids = new long[45];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = 5000 + i;
		}
		ids[0] = self;
		long group = a.createGroup("Crowd", ids);
		service = ChatTestSupport.connect(self);
		for (int i = 0; i < 1200 && (GroupDbInterface.getMemberIds(group) == null
				|| GroupDbInterface.getMemberIds(group).length < 46); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(server.groupMembers(group).size(), GroupDbInterface.getMemberIds(group).length);
	}

	/**
	 * The app leaves a group while its members are paged (the second page is refused), is added
	 * again, and the next sign-in's refresh pages from the start again and fetches every member.
	 */
	@Test
	public void aRefreshAfterPagingWasCutShortFetchesEveryPage() throws Exception {
		long[] ids = new long[45];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = 5000 + i;
		}
		ids[0] = self;
		final long group = a.createGroup("Crowd", ids);
		final int[] pages = new int[1];
		final CountDownLatch refused = new CountDownLatch(1), refreshed = new CountDownLatch(1);
		GroupEventListener l = new GroupEventListener() {
			@Override
			public void onGroupEvent(int type, int subType, Object data) {
				if (type == 20500 && ++pages[0] == 1) {
					// the first page is asked for: the app quits the group before the second is
					GroupModule.getInstance().requestQuitGroup(group);
				} else if (type == 20500 && pages[0] == 2) {
					// the second page is asked for: the answer to a later request tells it was refused
					GroupModule.getInstance().requestGroupInfos(new long[] { group });
				} else if (type == 20497 && subType == 0 && pages[0] == 2) {
					refused.countDown();
				} else if (type == 20501 && pages[0] > 2) {
					refreshed.countDown();
				}
			}
		};
		GroupUIObservable.registerObserver(l);
		try {
			service = ChatTestSupport.connect(self);
			for (int i = 0; i < 1200 && refused.getCount() > 0; i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
			}
			a.addMembers(group, self);
			GroupSyncManager.getInstance().startGroupSync();
			for (int i = 0; i < 1200 && refreshed.getCount() > 0; i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
			}
		} finally {
			GroupUIObservable.unRegisterObserver(l);
		}
		assertEquals(0, refreshed.getCount());
		assertEquals(server.groupMembers(group).size(), GroupDbInterface.getMemberIds(group).length);
	}

	@Test
	public void detailsOfAGroupTheAppIsNotInAreRefused() throws Exception {
		service = ChatTestSupport.connect(self);
		long group = a.createGroup("Closed", C);
		final Integer[] result = new Integer[1];
		GroupEventListener l = new GroupEventListener() {
			@Override
			public void onGroupEvent(int type, int subType, Object data) {
				if (type == 20497) {
					result[0] = subType;
				}
			}
		};
		GroupUIObservable.registerObserver(l);
		try {
			GroupModule.getInstance().requestGroupInfos(new long[] { group });
			for (int i = 0; i < 1200 && result[0] == null; i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
			}
		} finally {
			GroupUIObservable.unRegisterObserver(l);
		}
		assertNotNull(result[0]);
		assertEquals(0, result[0].intValue());
		assertFalse(GroupDbInterface.isGroupExist(group));
	}
}

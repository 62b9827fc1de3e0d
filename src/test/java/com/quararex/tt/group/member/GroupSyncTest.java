package com.quararex.tt.group.member;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.db.GroupDbInterface;
import com.quararex.tt.group.protocol.GroupMembersPacket;
import com.quararex.tt.group.ui2.GroupEventListener;
import com.quararex.tt.group.ui2.GroupUIObservable;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet2.ProfileUpdateRequest;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;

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
	Socket socket;
	DataOutputStream out;
	DataInputStream in;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		self = ChatTestSupport.signIn();
		socket = new Socket("127.0.0.1", server.getPort());
		socket.setSoTimeout(60000);
		out = new DataOutputStream(socket.getOutputStream());
		in = new DataInputStream(socket.getInputStream());
		ProfileUpdateRequest login = new ProfileUpdateRequest();
		ByteBuffer buf = ByteBuffer.allocate(login.getSize());
		login.writeTo(buf, A);
		send(buf);
		next(8593);
	}

	@After
	public void tearDown() throws Exception {
		socket.close();
		if (service != null) {
			service.destroy();
		}
		server.close();
		System.clearProperty("tt.server.port");
	}

	@Test
	public void groupMadeWhileAwayIsListedAfterSignIn() throws Exception {
		long group = createGroup("Club", self, C);
		signIn();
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
		long group = createGroup("Crowd", ids);
		signIn();
		for (int i = 0; i < 1200 && (GroupDbInterface.getMemberIds(group) == null
				|| GroupDbInterface.getMemberIds(group).length < 46); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(server.groupMembers(group).size(), GroupDbInterface.getMemberIds(group).length);
	}

	@Test
	public void detailsOfAGroupTheAppIsNotInAreRefused() throws Exception {
		signIn();
		long group = createGroup("Closed", C);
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

	void signIn() throws Exception {
		service = Robolectric.buildService(SndaTTService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		for (int i = 0; i < 1200 && !SndaTTService.msgCenter.isNetWorkConnected(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		AccountModule.getInstance().loginByThirdAccount(null, self, "token");
		for (int i = 0; i < 1200 && !MessageInterface.isMsgReady(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		// the sign-in's group list sync has ended (it replaces the app's group list)
		for (int i = 0; i < 1200 && FriendSettings.getInstance().getGroupVersion() == 0; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	long createGroup(String name, long... ids) throws Exception {
		GroupMembersPacket create = new GroupMembersPacket();
		create.groupId = 1;
		create.operatorId = A;
		create.memberCount = ids.length;
		create.memberIds = ids;
		create.content = name;
		ByteBuffer buf = ByteBuffer.allocate(create.getSize());
		create.writeTo(A, buf);
		send(buf);
		ByteBuffer rsp = next(8321);
		rsp.position(rsp.position() + 20);
		return rsp.getLong();
	}

	void send(ByteBuffer buf) throws Exception {
		out.writeInt(buf.capacity());
		out.write(buf.array());
		out.flush();
	}

	ByteBuffer next(int command) throws Exception {
		while (true) {
			byte[] p = new byte[in.readInt()];
			in.readFully(p);
			if (p.length >= 40 && (ByteBuffer.wrap(p).getShort(4) & 0xFFFF) == command) {
				ByteBuffer b = ByteBuffer.wrap(p);
				b.position(40);
				return b;
			}
		}
	}
}

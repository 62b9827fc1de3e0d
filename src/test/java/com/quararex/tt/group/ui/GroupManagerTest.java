package com.quararex.tt.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.db.GroupDbInterface;
import com.quararex.tt.group.member.GroupHandleInterface;
import com.quararex.tt.group.protocol.GroupNameRecord;
import com.quararex.tt.group.protocol.GroupOwnerResponse;
import com.quararex.tt.group.protocol.GroupTimeRequest;
import com.quararex.tt.mainfriend.ui.GroupListActivity;
import com.quararex.tt.ui.MainFriendActivity;
import com.quararex.tt.ui.UiTestSupport;
import com.quararex.tt.group.protocol.GroupMemberOperateRequest;
import com.quararex.tt.group.ui2.GroupEventListener;
import com.quararex.tt.group.ui2.GroupUIObservable;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The group manager screen against the replacement server: the app signed in as one account,
 * other accounts plain clients speaking packets written and read by the app's own encoders and
 * decoders.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupManagerTest {

	static final long A = 1001, B = 2002, C = 3003;
	StubServer server;
	ServiceController<SndaTTService> service;
	long self;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		self = ChatTestSupport.signIn();
		service = ChatTestSupport.connect(self);
	}

	@After
	public void tearDown() {
		service.destroy();
		server.close();
		System.clearProperty("tt.server.port");
	}

	/** The group's rows as the app keeps them once it has joined: its id, its info and members. */
	static void storeLocally(long group, long... members) {
		GroupDbInterface.updateGroupId(group);
		GroupData g = new GroupData();
		g.setGroupId(group);
		g.setName("Team");
		g.setCreatorId(A);
		g.setMemberCount(members.length);
		GroupDbInterface.insertGroup(g);
		GroupDbInterface.insertMembers(group, members, 2);
	}

	static GroupManagerActivity open(long group) {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), GroupManagerActivity.class)
				.putExtra("group_id", group);
		return Robolectric.buildActivity(GroupManagerActivity.class, start).setup().get();
	}

	@Test
	public void leavingThroughTheConfirmDialogDropsTheGroupHereAndOnTheServer() throws Exception {
		Member a = new Member(A);
		long group = a.createGroup("Team", self);
		storeLocally(group, A, self);
		GroupManagerActivity screen = open(group);

		screen.findViewById(R.id.btn_group_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 1200 && server.groupMembers(group).contains(self); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}

		GroupNameRecord told = new GroupNameRecord();
		told.read(a.next(8324));
		assertEquals(2, told.nameType);
		assertEquals(group, told.timeB);
		assertEquals(self, told.timeC);
		assertEquals(new HashSet<Long>(Arrays.asList(A)), server.groupMembers(group));
		for (int i = 0; i < 1200 && GroupDbInterface.isGroupListExist(group); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertFalse(GroupDbInterface.isGroupListExist(group));
		assertFalse(GroupDbInterface.isMember(group, A));
		a.close();
	}

	/**
	 * Job: the creator of a group that the app made (as the contact picker makes it) taps the
	 * "-" cell, then a member: the member leaves the group at the server, at the other members
	 * and on the screen.
	 */
	@Test
	public void theCreatorRemovesAMemberWithTheMinusCell() throws Exception {
		Member a = new Member(A), b = new Member(B);
		GroupHandleInterface.getInstance().createGroup("", "Team", 0, new HashSet<Long>(Arrays.asList(A, B)));
		final long[] group = { 0 };
		assertTrue(UiTestSupport.waitFor(() -> {
			for (GroupData g : GroupDbInterface.getGroupInfos()) {
				group[0] = g.getGroupId();
			}
			return group[0] != 0 && server.groupMembers(group[0]).size() == 3;
		}));
		GroupManagerActivity screen = open(group[0]);
		assertTrue(UiTestSupport.waitFor(() -> screen.memberCount == 3));
		android.widget.GridView grid = screen.memberGrid;
		grid.performItemClick(null, 1, 1);
		for (int i = 2; i < grid.getAdapter().getCount(); i++) {
			if (screen.memberAdapter.getUserId(i) == B) {
				grid.performItemClick(null, i, i);
			}
		}
		assertTrue(UiTestSupport.waitFor(() -> screen.memberCount == 2));
		assertEquals(new HashSet<Long>(Arrays.asList(self, A)), server.groupMembers(group[0]));
		GroupNameRecord told = new GroupNameRecord();
		do {
			told.read(a.next(8324));
		} while (told.nameType != 2);
		assertEquals(B, told.timeC);
		a.close();
		b.close();
	}

	@Test
	public void memberAddedByAnotherMemberShowsInTheOpenMemberListUntilItLeaves() throws Exception {
		Member a = new Member(A);
		long group = a.createGroup("Team", self);
		storeLocally(group, A, self);
		GroupManagerActivity screen = open(group);
		ShadowLooper.idleMainLooper();
		assertEquals(2, screen.memberCount);
		// a member who is not the creator gets the "+" cell and no "-" cell
		assertEquals(3, screen.memberAdapter.getCount());

		a.operate(1, group, C);
		for (int i = 0; i < 1200 && screen.memberCount != 3; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertEquals(3, screen.memberCount);
		assertTrue(GroupDbInterface.isMember(group, C));
		assertTrue(screen.titleText.getText().toString().contains("3"));

		Member c = new Member(C);
		c.quit(group);
		for (int i = 0; i < 1200 && screen.memberCount != 2; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertEquals(2, screen.memberCount);
		assertFalse(GroupDbInterface.isMember(group, C));
		a.close();
		c.close();
	}

	@Test
	public void aRenamedGroupShowsItsNameInTheFriendsTabAndAtTheOtherMembers() throws Exception {
		Member a = new Member(A);
		long group = a.createGroup("Team", self);
		storeLocally(group, A, self);
		GroupManagerActivity screen = open(group);
		screen.findViewById(R.id.layout_group_name).performClick();
		SettingNameActivity naming = Robolectric.buildActivity(SettingNameActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		naming.nameEditText.setText("Trail Team");
		naming.findViewById(R.id.btn_finish).performClick();
		for (int i = 0; i < 1200 && !naming.isFinishing(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertEquals(naming.getString(R.string.group_set_gname_success), ShadowToast.getTextOfLatestToast());

		GroupOwnerResponse told = new GroupOwnerResponse();
		told.read(a.next(8471));
		assertEquals(group, told.base.id);
		assertEquals("Trail Team", told.base.items[0].stringValue);
		MainFriendActivity friends = Robolectric.buildActivity(MainFriendActivity.class).setup().get();
		friends.findViewById(R.id.layout_tab_group).performClick();
		GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class,
				shadowOf(friends).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			names.append(((TextView) row.findViewById(R.id.textview_name)).getText()).append('|');
		}
		assertTrue(names.toString(), names.toString().contains("Trail Team"));
		a.close();
	}

	@Test
	public void leavingAGroupOneIsNotInIsRefusedAndKeepsItHere() throws Exception {
		Member a = new Member(A);
		long group = a.createGroup("Team", B);
		storeLocally(group, A, B, self);
		final int[] result = { -1 };
		GroupEventListener listener = new GroupEventListener() {
			public void onGroupEvent(int topic, int event, Object data) {
				if (topic == 20516) {
					result[0] = event;
				}
			}
		};
		GroupUIObservable.registerObserver(listener);

		GroupHandleInterface.getInstance().requestGroupSync(group);
		for (int i = 0; i < 1200 && result[0] == -1; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		GroupUIObservable.unRegisterObserver(listener);
		assertEquals(0, result[0]);
		assertTrue(GroupDbInterface.isGroupListExist(group));
		assertEquals(new HashSet<Long>(Arrays.asList(A, B)), server.groupMembers(group));
		a.close();
	}

	/** Another account, logged in on its own connection, that changes the group's members. */
	class Member extends Peer {
		Member(long id) throws Exception {
			super(server, id);
		}

		/** Adds (1) or removes (2) the member, as MemberModule.sendOptMemberReq writes it. */
		void operate(int type, long group, long member) throws Exception {
			GroupMemberOperateRequest req = new GroupMemberOperateRequest();
			req.groupId = 7;
			req.targetUin = id;
			req.opType = type;
			req.operatorUin = group;
			req.memberCount = 1;
			req.members = new long[] { member };
			req.reason = "";
			ByteBuffer buf = ByteBuffer.allocate(req.getSize());
			req.write(id, buf);
			send(buf);
			next(8323);
		}

		/** Leaves the group, as GroupModule.requestQuitGroup writes it. */
		void quit(long group) throws Exception {
			GroupTimeRequest req = new GroupTimeRequest();
			req.groupId = 9;
			req.timeA = id;
			req.timeB = group;
			ByteBuffer buf = ByteBuffer.allocate(req.getSize());
			req.write(id, buf);
			send(buf);
			next(8326);
		}
	}
}

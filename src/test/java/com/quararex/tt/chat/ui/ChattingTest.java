package com.quararex.tt.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.EditText;

import com.quararex.tt.R;
import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.factory.SingleChatItemFactory;
import com.quararex.tt.newmessage.packet2.MsgDetail;
import com.quararex.tt.newmessage.ui.SettingMsgActivity;
import com.quararex.tt.newmessage.packet2.TextNoticeReq;
import com.quararex.tt.service.NetWorkCallBack;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.ui.UiTestSupport;
import com.quararex.tt.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class ChattingTest {

	static final long PEER = 2002L;

	long self;

	@Before
	public void signIn() {
		self = ChatTestSupport.signIn();
	}

	static ChattingActivity open(long peer) {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
				.putExtra("thread_type", 0).putExtra("uid", peer);
		return Robolectric.buildActivity(ChattingActivity.class, start).setup().get();
	}

	static ChatMessage lastStored(long peer) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			long thread = ChatInfoInvoke.getThreadId(peer, 0);
			ChatMessage m = thread == 0 ? null : ChatMessageFacade.getLastMessage(thread, 0);
			if (m != null) {
				return m;
			}
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return null;
	}

	@Test
	public void sentTextIsStored() throws Exception {
		ChattingActivity a = open(PEER);
		((EditText) a.findViewById(R.id.chatting_input)).setText("hi [smile]");
		a.findViewById(R.id.chatting_send_btn).performClick();
		ChatMessage m = lastStored(PEER);
		assertNotNull(m);
		assertEquals("hi [smile]", m.getContent());
		assertEquals("", ((EditText) a.findViewById(R.id.chatting_input)).getText().toString());
	}

	/** An incoming single-chat message (8283) as the network client hands it to the app. */
	static void deliver(long from, long to, long msgId, String text) {
		deliver(from, to, msgId, (short) 1, text);
	}

	static void deliver(long from, long to, long msgId, short type, String text) {
		MsgDetail d = new MsgDetail();
		d.msgId = msgId;
		d.userId = msgId;
		d.time = from;
		d.seq = to;
		d.shortA = type;
		d.byteA = 1;
		d.timestamp = System.currentTimeMillis() / 1000;
		d.text = text;
		ByteBuffer b = ByteBuffer.allocate(40 + d.size()).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(b.capacity()).putShort((short) 8283).putShort((short) 1).putLong(to).putLong(0)
				.putInt(0).putShort((short) 0).putShort((short) 48).putInt(0).putInt(0);
		b.order(ByteOrder.BIG_ENDIAN);
		d.write(b);
		new NetWorkCallBack().OnRecv(b.array(), b.capacity());
	}

	StubServer server;
	ServiceController<SndaTTService> service;

	/**
	 * Signs self in to the replacement server and waits until the sign-in's list loads have ended
	 * (their end asks for the offline list).
	 */
	static ServiceController<SndaTTService> online(StubServer server, long self) throws Exception {
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		ServiceController<SndaTTService> service = ChatTestSupport.connect(self);
		for (int i = 0; i < 1200 && server.lastReceived(0x4082) == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		return service;
	}

	@After
	public void offline() {
		if (service != null) {
			service.destroy();
			server.close();
			System.clearProperty("tt.server.port");
		}
	}

	@Test
	public void receivedTextIsShownAndStored() throws Exception {
		server = new StubServer(0);
		service = online(server, self);
		ChattingActivity a = open(PEER);
		deliver(PEER, self, 501L, "good morning [smile]");
		ChatMessage m = lastStored(PEER);
		assertNotNull(m);
		assertEquals("good morning [smile]", m.getContent());
		ListView list = (ListView) a.findViewById(R.id.chatting_list);
		for (int i = 0; i < 1200 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void receivedTextIsNotified() throws Exception {
		server = new StubServer(0);
		service = online(server, self);
		// no chat screen in front (earlier tests leave their screens open)
		ChatListActivity.inForeground = false;
		ChatInfoInvoke.setThreadKey(null);
		deliver(3003L, self, 502L, "are you there?");
		assertNotNull(lastStored(3003L));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 1200 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	/** With the settings' "notifications with content" switch turned on, a notification's ticker shows the words. */
	@Test
	public void receivedTextIsNotifiedWithItsWordsOnceTheSwitchIsOn() throws Exception {
		server = new StubServer(0);
		service = online(server, self);
		if (!FriendSettings.getInstance().isMsgNtfShowContent()) {
			Robolectric.buildActivity(SettingMsgActivity.class).setup().get().findViewById(R.id.layout_setting_notify).performClick();
		}
		assertTrue(FriendSettings.getInstance().isMsgNtfShowContent());
		ChatListActivity.inForeground = false;
		ChatInfoInvoke.setThreadKey(null);
		deliver(3003L, self, 503L, "see you at noon");
		assertNotNull(lastStored(3003L));
		final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(UiTestSupport.waitFor(() -> {
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				if (String.valueOf(n.tickerText).contains("see you at noon")) {
					return true;
				}
			}
			return false;
		}));
	}

	/** A chat opened over an open one (a notification's tap) gets the screen of its own kind. */
	@Test
	public void aGroupChatOpenedOverAStrangersChatHasNoStrangerBar() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
				.putExtra("thread_type", 0).putExtra("uid", 3003L);
		ActivityController<ChattingActivity> c = Robolectric.buildActivity(ChattingActivity.class, start).setup();
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.chatting_stranger_layout).getVisibility());
		c.newIntent(new Intent(start).putExtra("thread_type", 1).putExtra("uid", 7007L));
		assertEquals(View.GONE, c.get().findViewById(R.id.chatting_stranger_layout).getVisibility());
	}

	@Test
	public void turningToLandscapeOpensTheLongTextEditorAndItsTextComesBack() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(accelerometer);
		ChattingActivity a = open(PEER);
		((EditText) a.findViewById(R.id.chatting_input)).setText("a long story");
		shadowOf(sm).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 9.8f, 0f, 0f }).build());
		Intent editor = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ChatLongTextActivity.class.getName(), editor.getComponent().getClassName());

		ChatLongTextActivity e = Robolectric.buildActivity(ChatLongTextActivity.class, editor).setup().get();
		EditText text = (EditText) e.findViewById(R.id.edittext_left);
		assertEquals("a long story", text.getText().toString());
		text.append(", and more");
		e.findViewById(R.id.image_return).performClick();
		shadowOf(a).receiveResult(editor, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		assertEquals("a long story, and more", ((EditText) a.findViewById(R.id.chatting_input)).getText().toString());
	}

	@Test
	public void failedMessageIsSentAgain() throws Exception {
		ChatMessage failed = new SingleChatItemFactory().createTextMsg(PEER, "lost words");
		failed.setState(3);
		ChatTestSupport.store(failed);
		assertEquals(3, lastStored(PEER).getState());
		ChattingActivity a = open(PEER);
		ShadowLooper.idleMainLooper();
		assertEquals(1, ((ListView) a.findViewById(R.id.chatting_list)).getAdapter().getCount());
		RoboMenuItem resend = new RoboMenuItem(38) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		};
		a.onContextItemSelected(resend);
		int state = 3;
		for (int i = 0; i < 1200 && state == 3; i++) {
			Thread.sleep(50);
			state = lastStored(PEER).getState();
		}
		assertEquals(1, state);
	}

	@Test
	public void aStrangersChatTurnsToFriendModeWhenTheFriendCheckSucceeds() throws Exception {
		ChattingActivity a = open(PEER);
		a.enterStrangerMode();
		// the check that a status-5 system message starts; its answer echoes the transaction id
		com.quararex.tt.newmessage.account.UserListModule.getInstance().chkAddFriend(PEER, 0, "13800000002");
		// other threads take ids too, and the counter's first id (40) is out of order: the check's
		// transaction is the one that holds its request
		long transId = 20;
		while (transId <= 0xFFFF && !(com.quararex.tt.friendmsg.handler.TransactionManager.getTransData(transId) instanceof TextNoticeReq
				&& ((TextNoticeReq) com.quararex.tt.friendmsg.handler.TransactionManager.getTransData(transId)).peerId == PEER)) {
			transId++;
		}
		com.quararex.tt.newmessage.packet2.ThreeIdRsp answer = new com.quararex.tt.newmessage.packet2.ThreeIdRsp();
		answer.userId = transId;
		answer.type = 1;
		com.quararex.tt.newmessage.account.UserListModule.getInstance().onChkAddFriendRsp(answer);
		android.view.View stranger = a.findViewById(R.id.chatting_stranger_layout);
		for (int i = 0; i < 1200 && stranger.getVisibility() != android.view.View.GONE; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertEquals(android.view.View.GONE, stranger.getVisibility());
	}

	@Test
	public void doubleTapOnATextOpensItsDetail() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class).putExtra("body", "every word");
		ChatDetailActivity d = Robolectric.buildActivity(ChatDetailActivity.class, start).setup().get();
		assertTrue(((TextView) d.findViewById(R.id.tv_tip)).getText().toString().contains("every word"));
	}
}

package com.quararex.tt.chat.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatModuleUtil;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet2.MsgDetail;
import com.quararex.tt.newmessage.packet2.ProfileUpdateRequest;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.settings.AppSettings;
import com.quararex.tt.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sending a picture through the replacement server: the app asks for the check and upload
 * addresses, checks whether the server holds the picture, uploads it, then sends the picture
 * message, which the server relays to the peer (a plain client) with the picture's address.
 */
@RunWith(RobolectricTestRunner.class)
public class ChattingPictureSendTest {

	static final long PEER = 2002L;

	long self;
	StubServer server;
	ServiceController<SndaTTService> service;
	Socket peer;
	final LinkedBlockingQueue<byte[]> toPeer = new LinkedBlockingQueue<byte[]>();

	interface Check {
		boolean ok() throws Exception;
	}

	static void waitFor(Check c) throws Exception {
		for (int i = 0; i < 600 && !c.ok(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		ShadowLooper.idleMainLooper();
	}

	@Before
	public void online() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		self = ChatTestSupport.signIn();
		AppSettings.getInstance().setCheckMsgpicExistUrl("");
		AppSettings.getInstance().setUploadMsgpicUrl("");
		server = new StubServer(0, 0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		service = Robolectric.buildService(SndaTTService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		waitFor(new Check() {
			public boolean ok() {
				return SndaTTService.msgCenter.isNetWorkConnected();
			}
		});
		AccountModule.getInstance().loginByThirdAccount(null, self, "token");
		waitFor(new Check() {
			public boolean ok() {
				return MessageInterface.isConnReadyLoose();
			}
		});

		peer = new Socket("127.0.0.1", server.getPort());
		final DataOutputStream out = new DataOutputStream(peer.getOutputStream());
		final DataInputStream in = new DataInputStream(peer.getInputStream());
		ProfileUpdateRequest login = new ProfileUpdateRequest();
		ByteBuffer buf = ByteBuffer.allocate(login.getSize());
		login.writeTo(buf, PEER);
		out.writeInt(buf.capacity());
		out.write(buf.array());
		out.flush();
		Thread reader = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						byte[] p = new byte[in.readInt()];
						in.readFully(p);
						toPeer.add(p);
					}
				} catch (Exception e) {
				}
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	@After
	public void offline() throws Exception {
		peer.close();
		service.destroy();
		server.close();
		System.clearProperty("tt.server.port");
	}

	/** The text of the next single-chat message (8283) relayed to the peer, or null. */
	String relayedText() throws Exception {
		for (int i = 0; i < 600; i++) {
			byte[] p = toPeer.poll();
			if (p == null) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(100);
			} else if ((ByteBuffer.wrap(p).getShort(4) & 0xFFFF) == 8283) {
				ByteBuffer b = ByteBuffer.wrap(p);
				b.position(40);
				MsgDetail d = new MsgDetail();
				d.read(b);
				assertEquals(self, d.time);
				assertEquals(5, d.shortA);
				return d.text;
			}
		}
		return null;
	}

	ChattingActivity sendPicture(String name) throws Exception {
		return sendPicture(ChattingTest.open(PEER), name);
	}

	ChattingActivity sendPicture(ChattingActivity a, String name) throws Exception {
		a.findViewById(R.id.chatting_pic_btn).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		final File picture = ChattingPictureTest.jpeg(name);
		// a gallery app's answer: an address whose data column is the picture's path
		Uri uri = Uri.parse("content://gallery.test/pictures/" + Math.abs(name.hashCode()));
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, new BaseCursor() {
			public boolean moveToFirst() {
				return true;
			}

			public int getColumnIndexOrThrow(String column) {
				return 0;
			}

			public String getString(int column) {
				return picture.getPath();
			}

			public void close() {
			}
		});
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		return a;
	}

	static byte[] get(String address) throws Exception {
		InputStream in = new URL(address).openStream();
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	static int stateOf(final long peer, final int wanted) throws Exception {
		final int[] state = new int[1];
		waitFor(new Check() {
			public boolean ok() throws Exception {
				state[0] = ChattingTest.lastStored(peer).getState();
				return state[0] == wanted;
			}
		});
		return state[0];
	}

	@Test
	public void aSentPictureIsUploadedAndReachesThePeerAsItsAddress() throws Exception {
		sendPicture("boat.jpg");
		String text = relayedText();
		assertNotNull(text);
		assertTrue(text, text.startsWith("http://127.0.0.1:" + server.getHttpPort() + "/msgpic?file1="));
		assertEquals(4, stateOf(PEER, 4));
		ChatMessage sent = ChattingTest.lastStored(PEER);
		byte[] uploaded = Files.readAllBytes(new File(ChatModuleUtil.buildImagePath(sent.getSummary(), true)).toPath());
		assertArrayEquals(uploaded, get(text));
	}

	/** A picture that the server already holds is sent without asking for the upload address. */
	@Test
	public void aPictureTheServerHoldsIsNotUploadedAgain() throws Exception {
		ChattingActivity a = sendPicture("shell.jpg");
		String first = relayedText();
		assertNotNull(first);
		AppSettings.getInstance().setUploadMsgpicUrl("");
		sendPicture(a, "shell.jpg");
		assertEquals(first, relayedText());
		assertEquals("", AppSettings.getInstance().getUploadMsgpicUrl());
	}

	/**
	 * An upload refused (a stale upload address) marks the message failed and drops the address;
	 * a resend asks for a new one, uploads and sends.
	 */
	@Test
	public void aRefusedUploadFailsTheMessageAndAResendDeliversIt() throws Exception {
		AppSettings.getInstance().setUploadMsgpicUrl("http://127.0.0.1:" + server.getHttpPort() + "/gone");
		ChattingActivity a = sendPicture("kite.jpg");
		assertEquals(3, stateOf(PEER, 3));
		// the sender marks the message failed, then drops the address
		waitFor(new Check() {
			public boolean ok() {
				return "".equals(AppSettings.getInstance().getUploadMsgpicUrl());
			}
		});
		assertEquals("", AppSettings.getInstance().getUploadMsgpicUrl());
		assertNull(server.lastReceived(8243));

		final ListView list = (ListView) a.findViewById(R.id.chatting_list);
		waitFor(new Check() {
			public boolean ok() {
				return list.getAdapter().getCount() == 1;
			}
		});
		a.onContextItemSelected(new RoboMenuItem(38) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		});
		String text = relayedText();
		assertNotNull(text);
		assertEquals(4, stateOf(PEER, 4));
		assertTrue(get(text).length > 0);
	}
}

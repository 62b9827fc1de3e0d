package com.quararex.tt.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quararex.tt.R;
import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.newmessage.account.MuLoginStatusModule;
import com.quararex.tt.newmessage.packet2.MessageMeta;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.util.SystemUtils;
import com.quararex.tt.chat.module.ChatMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Pictures in a chat: picking one to send, downloading received ones, the gallery (large picture, save). */
@RunWith(RobolectricTestRunner.class)
public class ChattingPictureTest {

	static final long PEER = 2002L;

	long self;

	ServiceController<SndaTTService> service;

	@After
	public void offline() {
		if (service != null) {
			service.destroy();
			System.clearProperty("tt.server.port");
		}
	}

	@Before
	public void signIn() {
		self = ChatTestSupport.signIn();
		// not logged in to the message server (a test of this class may leave it logged in)
		MuLoginStatusModule.getInstance().setLoginStatus(new MessageMeta());
	}

	static File jpeg(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	/** The viewer's picture covers the middle of its view, and no spinner is left on the screen. */
	static void assertShowsThePicture(PicGalleryActivity g) {
		ShadowLooper.idleMainLooper();
		ImageView photo = (ImageView) ((Gallery) g.findViewById(R.id.showpic_gallery)).getSelectedView()
				.findViewById(R.id.seephoto_item_iv);
		assertTrue(photo.getDrawable() instanceof BitmapDrawable);
		RectF drawn = new RectF(photo.getDrawable().getBounds());
		photo.getImageMatrix().mapRect(drawn);
		assertTrue(drawn + " in " + photo.getWidth() + "x" + photo.getHeight(),
				drawn.contains(photo.getWidth() / 2f, photo.getHeight() / 2f));
		assertTrue(!spinnerShown(g.getWindow().getDecorView()));
	}

	static boolean spinnerShown(View v) {
		if (v instanceof ProgressBar)
			return v.isShown();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (spinnerShown(((ViewGroup) v).getChildAt(i)))
				return true;
		return false;
	}

	@Test
	public void pickedPictureIsStoredAsAPictureMessage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ChattingActivity a = ChattingTest.open(PEER);
		a.findViewById(R.id.chatting_pic_btn).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		File picture = jpeg("beach.jpg");
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ChatMessage m = ChattingTest.lastStored(PEER);
		assertNotNull(m);
		assertEquals(5, m.getType());

		ListView list = (ListView) a.findViewById(R.id.chatting_list);
		// the picture is shrunk and renamed before the send (its content then holds the name's halves)
		for (int i = 0; i < 600 && (list.getAdapter().getCount() == 0
				|| TextUtils.isEmpty(((ChatMessage) list.getAdapter().getItem(0)).getContent())); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		View row = list.getAdapter().getView(0, null, list);
		shadowOf(a).clearNextStartedActivities();
		row.findViewById(R.id.ttmsg_item_pic_right).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(PicGalleryActivity.class.getName(), open.getComponent().getClassName());
		assertShowsThePicture(Robolectric.buildActivity(PicGalleryActivity.class, open).setup().get());
	}

	@Test
	public void aReceivedPictureIsDownloadedFromItsAddress() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StubServer server = new StubServer(0, 0);
		service = ChattingTest.online(server, self);
		try {
			server.putChatPicture("11", "12", Files.readAllBytes(jpeg("sunset.jpg").toPath()));
			ChattingTest.open(PEER);
			ChattingTest.deliver(PEER, self, 601L, (short) 5, "http://127.0.0.1:" + server.getHttpPort()
					+ "/msgpic?file1=11&file2=12&token=3&filetype=jpg&index=0");
			final File local = new File(ChatInfoInvoke.getImagePath(
					SystemUtils.padTo16("b") + SystemUtils.padTo16("c") + ".jpg", false));
			long size = Files.size(jpeg("sunset.jpg").toPath());
			for (int i = 0; i < 600 && local.length() != size; i++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
			}
			assertEquals(size, local.length());
		} finally {
			server.close();
		}
	}

	/** A received picture that the server can't give stays marked failed, not received. */
	@Test
	public void aReceivedPictureThatIsNotThereIsMarkedFailed() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StubServer server = new StubServer(0, 0);
		service = ChattingTest.online(server, self);
		try {
			ChattingTest.open(PEER);
			ChattingTest.deliver(PEER, self, 602L, (short) 5, "http://127.0.0.1:" + server.getHttpPort()
					+ "/msgpic?file1=13&file2=14&token=3&filetype=jpg&index=0");
			ChatMessage m = ChattingTest.lastStored(PEER);
			for (int i = 0; i < 600 && (m == null || m.getState() != 24 && m.getState() != 20); i++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
				m = ChattingTest.lastStored(PEER);
			}
			assertEquals(24, m.getState());
		} finally {
			server.close();
		}
	}

	@Test
	public void tappingAPictureOpensTheGalleryWhichFetchesTheLargePictureAndSavesIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StubServer server = new StubServer(0, 0);
		service = ChattingTest.online(server, self);
		try {
			byte[] jpeg = Files.readAllBytes(jpeg("lake.jpg").toPath());
			server.putChatPicture("31", "32", jpeg);
			ChattingActivity a = ChattingTest.open(PEER);
			ChattingTest.deliver(PEER, self, 603L, (short) 5, "http://127.0.0.1:" + server.getHttpPort()
					+ "/msgpic?file1=31&file2=32&token=3&filetype=jpg&index=0");
			String name = SystemUtils.padTo16("1f") + SystemUtils.padTo16("20") + ".jpg";
			File large = new File(ChatInfoInvoke.getImagePath(name, true));
			ListView list = (ListView) a.findViewById(R.id.chatting_list);
			for (int i = 0; i < 600 && (list.getAdapter().getCount() == 0
					|| ((ChatMessage) list.getAdapter().getItem(0)).getState() != 20); i++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
			}
			View row = list.getAdapter().getView(0, null, list);
			assertEquals(View.VISIBLE, row.findViewById(R.id.ttmsg_item_pic_left).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.progressBar).getVisibility());
			row.findViewById(R.id.ttmsg_item_pic_left).performClick();
			Intent open = shadowOf(a).getNextStartedActivity();
			assertEquals(PicGalleryActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(0, open.getIntExtra("index", -1));
			PicGalleryActivity g = Robolectric.buildActivity(PicGalleryActivity.class, open).setup().get();
			for (int i = 0; i < 600 && large.length() != jpeg.length; i++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
			}
			assertEquals(jpeg.length, large.length());
			assertShowsThePicture(g);

			g.findViewById(R.id.title_download).performClick();
			File saved = new File(SystemUtils.getPhotoDirectory(), "tongtong_pic" + name);
			// the save thread reports the path once the copy is written and handed to the media scanner
			String told = g.getString(R.string.ttmsg_save_pic_path, saved.getAbsolutePath());
			for (int i = 0; i < 600 && !told.equals(ShadowToast.getTextOfLatestToast()); i++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
			}
			assertEquals(told, ShadowToast.getTextOfLatestToast());
			assertEquals(jpeg.length, saved.length());
		} finally {
			server.close();
		}
	}

	/** Signed in on a phone network, a received picture waits for a tap on its download area. */
	@Test
	public void onAPhoneNetworkAReceivedPictureIsDownloadedOnATap() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MessageMeta login = new MessageMeta();
		login.id = self;
		login.kind = 1;
		login.flagA = 1;
		login.flagB = 5;
		MuLoginStatusModule.getInstance().setLoginStatus(login);
		StubServer server = new StubServer(0, 0);
		service = ChattingTest.online(server, self);
		try {
			server.putChatPicture("21", "22", Files.readAllBytes(jpeg("harbour.jpg").toPath()));
			ChattingActivity a = ChattingTest.open(PEER);
			ChattingTest.deliver(PEER, self, 602L, (short) 5, "http://127.0.0.1:" + server.getHttpPort()
					+ "/msgpic?file1=21&file2=22&token=3&filetype=jpg&index=0");
			int state = 0;
			for (int i = 0; i < 600 && state != 24; i++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
				ChatMessage m = ChattingTest.lastStored(PEER);
				state = m == null ? 0 : m.getState();
			}
			assertEquals(24, state);
			File local = new File(ChatInfoInvoke.getImagePath(
					SystemUtils.padTo16("15") + SystemUtils.padTo16("16") + ".jpg", false));
			assertTrue(!local.exists());

			ListView list = (ListView) a.findViewById(R.id.chatting_list);
			for (int i = 0; i < 600 && list.getAdapter().getCount() == 0; i++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
			}
			View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
			assertEquals(View.VISIBLE, row.findViewById(R.id.ttmsg_layout_download).getVisibility());
			row.findViewById(R.id.ttmsg_layout_download).performClick();
			for (int i = 0; i < 600 && !local.exists(); i++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
			}
			assertTrue(local.getPath(), local.exists());
		} finally {
			server.close();
		}
	}

	@Test
	public void aCancelledPickSendsNothing() throws Exception {
		ChattingActivity a = ChattingTest.open(PEER);
		a.findViewById(R.id.chatting_pic_btn).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_CANCELED, new Intent());
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(0, ((ListView) a.findViewById(R.id.chatting_list)).getAdapter().getCount());
	}
}

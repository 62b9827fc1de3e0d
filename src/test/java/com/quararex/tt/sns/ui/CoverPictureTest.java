package com.quararex.tt.sns.ui;

import static com.quararex.tt.ui.UiTestSupport.opened;
import static com.quararex.tt.ui.UiTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.GridView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.friend.list.AppGridAdapter;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.packet.NicknameUpdateReq;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.UiTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The feed's cover pictures (the timeline's background picture), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class CoverPictureTest {

	static final long FRIEND = 20044L;
	StubServer server;
	ServiceController<SndaTTService> service;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0, 0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
		service = UiTestSupport.startService();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's card
	}

	@After
	public void tearDown() {
		service.destroy();
		server.close();
		System.clearProperty("tt.server.port");
		System.clearProperty("tt.http.host");
	}

	/** The feed that tab 3's feed slot opens, for a user signed in by phone from the start. */
	static FeedActivity feed(String number) throws Exception {
		MainActivity main = UiTestSupport.signInByPhone(number, "secret123");
		assertTrue(waitFor(() -> MessageInterface.isFriLoggedIn() && MessageInterface.getThirdToken(1) != 0));
		main.mTabHost.setCurrentTab(3);
		GridView grid = (GridView) main.getLocalActivityManager().getActivity("tab_makefriend").findViewById(R.id.gridview_app);
		int slot = 0;
		while (AppGridAdapter.itemTypes[slot] != AppGridAdapter.SNS_FRIEND) {
			slot++;
		}
		grid.getAdapter().getView(slot, null, grid).findViewById(R.id.layout_app).performClick();
		return opened(FeedActivity.class);
	}

	/** Once the timeline's cover shows a picture of this picture's size. */
	static void showsCover(SNSActivity timeline, byte[] picture) throws Exception {
		Bitmap expected = BitmapFactory.decodeByteArray(picture, 0, picture.length);
		assertTrue("the cover shows it", waitFor(() -> timeline.themeImage.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) timeline.themeImage.getDrawable()).getBitmap().getWidth() == expected.getWidth()
				&& ((BitmapDrawable) timeline.themeImage.getDrawable()).getBitmap().getHeight() == expected.getHeight()));
	}

	/**
	 * Job: a cover picked from the gallery and cropped on my own timeline (the feed's title avatar)
	 * is uploaded and shown, and another account reading my cover gets the same picture.
	 */
	@Test
	public void theCoverPickedOnMyTimelineIsUploadedShownAndGivenToOthers() throws Exception {
		feed("13800000044").findViewById(R.id.imageview_title_avatar).performClick();
		SNSActivity timeline = opened(SNSActivity.class);
		timeline.findViewById(R.id.imageview_theme).performClick();
		((TTAlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		File crop = new File(UiTestSupport.pickAndCrop(timeline).getStringExtra("cropFileUri"));
		byte[] cropped = Files.readAllBytes(crop.toPath());
		long me = MessageInterface.getSelfImid();
		showsCover(timeline, cropped);
		try (Stream<Path> handles = Files.list(Paths.get("/proc/self/fd"))) {
			assertEquals("the upload leaves no handle of the picture open", 0, handles.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(crop.toPath().toRealPath());
				} catch (IOException e) {
					return false;
				}
			}).count());
		}

		assertArrayEquals(cropped, UiTestSupport.pictureForOther(server, me, 8, 29));
	}

	/**
	 * Job: a friend's post in my feed, its avatar tapped: the friend's timeline shows the cover that
	 * the friend set (uploaded to the picture server and set as the cover, as the app sets one).
	 */
	@Test
	public void aFriendsTimelineShowsTheFriendsCover() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		byte[] picture = jpeg.toByteArray();
		HttpURLConnection upload = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getHttpPort() + "/headpic").openConnection();
		upload.setDoOutput(true);
		upload.setRequestProperty("Cookie", "id=" + FRIEND + "&index=1&len=" + picture.length + "&type=jpg");
		try (OutputStream out = upload.getOutputStream()) {
			out.write(picture);
		}
		assertEquals(200, upload.getResponseCode());
		try (Peer friend = new Peer(server, FRIEND)) {
			NicknameUpdateReq set = new NicknameUpdateReq();
			set.userId = FRIEND;
			set.userType = 1;
			set.userLevel = 3;
			set.option = 8;
			set.nickname = upload.getHeaderField("Set-Cookie");
			set.version = 48;
			ByteBuffer buf = ByteBuffer.allocate(set.getSize());
			set.encode(buf);
			friend.send(buf);
			assertEquals(1, friend.next(3097).get(40 + 8));
		}
		server.feedAs(FRIEND, "Weibo-createplus", "[\"\",\"my new cover\",0]");

		FeedActivity feed = feed("13800000045");
		assertTrue(waitFor(() -> feed.feeds.size() == 1));
		feed.feedAdapter.getView(0, null, feed.listView).findViewById(R.id.imageview_avatar).performClick();
		SNSActivity timeline = opened(SNSActivity.class);
		assertEquals(FRIEND, timeline.lastUpdateTime);
		showsCover(timeline, picture);
	}
}

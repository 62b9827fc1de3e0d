package com.quararex.tt.friend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.chat.ui.ChatListActivity;
import com.quararex.tt.chat.ui.ChattingActivity;
import com.quararex.tt.download.DownloadConfig;
import com.quararex.tt.friend.dataprovider.AppFileCache;
import com.quararex.tt.friend.dataprovider.AppItem;
import com.quararex.tt.friend.dataprovider.AppListPrefs;
import com.quararex.tt.friend.list.AppGridAdapter;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.sdk.AppListManager;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.UiTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Tab 3's configured apps from the replacement server, reached from the phone sign-in: the grid
 * lists them, a tap opens an app's detail, downloads it or opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfiguredAppsTest {

	StubServer server;
	ServiceController<SndaTTService> service;
	GridView grid;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0, 0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Robolectric's native graphics set up their JNI class references on first use, which
		// aborts the run when that is one of the app's image threads: it is made here, on the main thread.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
	}

	@After
	public void tearDown() {
		server.close();
		System.clearProperty("tt.server.port");
		System.clearProperty("tt.http.host");
	}

	/** Tab 3 after the phone sign-in on a new install (no tongtong/ folder yet), once its grid lists the server's apps. */
	FriendAppActivity tab3(String number, final int apps) throws Exception {
		File root = AppFileCache.getInstance().getFile("a new install").getParentFile().getParentFile();
		if (root.exists()) {
			try (Stream<Path> files = Files.walk(root.toPath())) {
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
		service = UiTestSupport.startService();
		MainActivity main = UiTestSupport.signInByPhone(number, "secret123");
		main.mTabHost.setCurrentTab(3);
		FriendAppActivity hub = (FriendAppActivity) main.getLocalActivityManager().getActivity("tab_makefriend");
		grid = (GridView) hub.findViewById(R.id.gridview_app);
		assertTrue("the server's apps are listed", UiTestSupport.waitFor(() -> app(apps - 1) != null));
		return hub;
	}

	AppItem app(int i) {
		Object item = grid.getAdapter().getItem(AppGridAdapter.itemTypes.length + i);
		return item instanceof AppItem ? (AppItem) item : null;
	}

	/** The grid's cell of the i-th server app, as the grid draws it. */
	View cell(int i) {
		return grid.getAdapter().getView(AppGridAdapter.itemTypes.length + i, null, grid);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
	}

	/** The next activity started with this action (null: none). */
	static Intent started(String action) {
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (action.equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void theGridListsTheServersAppsWithNameIconAndTag() throws Exception {
		server.appConfig().add(2, 1, "com.example.chess", "Chess", "Board Games Ltd", "Play chess");
		server.appConfig().add(2, 2, "com.example.notes", "Notes", "Paper Co", "Take notes");
		server.appConfig().add(4, 3, "com.example.web", "Puzzles", "Web Co", "Puzzles in the browser");
		FriendAppActivity hub = tab3("13800003501", 3);

		String[] names = { "Chess", "Notes", "Puzzles" };
		int[] tags = { R.string.app_tag_new, R.string.app_tag_hot, R.string.app_tag_recommend };
		for (int i = 0; i < 3; i++) {
			final View cell = cell(i);
			assertEquals(names[i], text(cell, R.id.textview_app));
			assertEquals(hub.getString(tags[i]), text(cell, R.id.textview_tag));
			assertEquals(View.VISIBLE, cell.findViewById(R.id.textview_tag).getVisibility());
			assertTrue("the server's icon", UiTestSupport.waitFor(() -> isServerPicture(((ImageView) cell.findViewById(R.id.imageview_app)).getDrawable())));
		}
		assertNull("nothing after them", app(3));
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		assertEquals("rows of three", 3, grid.getNumColumns());
	}

	/** A picture made by the server (48x48), not a placeholder. */
	static boolean isServerPicture(Drawable d) {
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 48;
	}

	@Test
	public void aTapOpensTheAppsDetailWhichSharesIt() throws Exception {
		server.appConfig().add(2, 1, "com.example.chess", "Chess", "Board Games Ltd", "Play chess");
		tab3("13800003502", 1);
		cell(0).findViewById(R.id.layout_app).performClick();
		final FriendAppDetailActivity detail = UiTestSupport.opened(FriendAppDetailActivity.class);
		assertTrue(UiTestSupport.waitFor(() -> detail.findViewById(R.id.detailLayout).getVisibility() == View.VISIBLE));
		assertEquals("Chess", text(detail.getWindow().getDecorView(), R.id.textview_title));
		assertTrue("the app's icon", UiTestSupport.waitFor(() -> isServerPicture(((ImageView) detail.findViewById(R.id.imageview_icon)).getDrawable())));
		assertEquals("Chess", text(detail.getWindow().getDecorView(), R.id.textview_name));
		assertEquals("Board Games Ltd", text(detail.getWindow().getDecorView(), R.id.textview_source));
		assertEquals("Play chess", text(detail.getWindow().getDecorView(), R.id.textview_desc));
		Gallery pictures = (Gallery) detail.findViewById(R.id.gallery_pic);
		assertEquals(2, pictures.getAdapter().getCount());
		View picture = pictures.getAdapter().getView(0, null, pictures);
		assertTrue("the app's picture", UiTestSupport.waitFor(() -> isServerPicture(((ImageView) picture.findViewById(R.id.imageView_detail)).getDrawable())));

		detail.findViewById(R.id.btn_share).performClick();
		Intent[] chooser = new Intent[1];
		assertTrue(UiTestSupport.waitFor(() -> (chooser[0] = started(Intent.ACTION_CHOOSER)) != null));
		Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(detail.getString(R.string.app_detail_share_content, "Chess", "Play chess"),
				share.getStringExtra(Intent.EXTRA_TEXT));

		// opened again: the server answers that nothing changed, and the details kept are shown
		assertEquals("Chess", text(detailOfFirst().getWindow().getDecorView(), R.id.textview_name));
	}

	/** The detail of the first app, opened from its cell, once loaded. */
	FriendAppDetailActivity detailOfFirst() throws Exception {
		cell(0).findViewById(R.id.layout_app).performClick();
		final FriendAppDetailActivity detail = UiTestSupport.opened(FriendAppDetailActivity.class);
		assertTrue(UiTestSupport.waitFor(() -> detail.findViewById(R.id.detailLayout).getVisibility() == View.VISIBLE));
		return detail;
	}

	@Test
	public void theDownloadShowsItsProgressAndHandsTheFileToTheInstaller() throws Exception {
		final long id = server.appConfig().add(2, 1, "com.example.chess", "Chess", "Board Games Ltd", "Play chess");
		server.appConfig().setRate(96 * 1024);
		tab3("13800003503", 1);
		download(detailOfFirst());

		assertTrue("progress shown", UiTestSupport.waitFor(() -> {
			ProgressBar bar = (ProgressBar) cell(0).findViewById(R.id.progressbar_download);
			return bar.getVisibility() == View.VISIBLE && bar.getProgress() > 0;
		}));
		Intent[] install = new Intent[1];
		assertTrue(UiTestSupport.waitFor(() -> (install[0] = started(Intent.ACTION_VIEW)) != null));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertArrayEquals(server.appConfig().file(id), Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
	}

	/** The folder's record of partial downloads was cut short by an interrupted save: the download still ends in the installer. */
	@Test
	public void aDownloadRecordCutShortDoesNotFailTheDownload() throws Exception {
		long id = server.appConfig().add(2, 1, "com.example.chess", "Chess", "Board Games Ltd", "Play chess");
		tab3("13800003508", 1);
		File dir = new File(DownloadConfig.downloadDir, ".appfile");
		assertTrue(dir.isDirectory() || dir.mkdirs());
		Files.write(new File(dir, ".tt_temp_cfg").toPath(), (dir + "/old.temp////4096\n" + dir + "/cut.te").getBytes("UTF-8"));
		download(detailOfFirst());

		Intent[] install = new Intent[1];
		assertTrue(UiTestSupport.waitFor(() -> (install[0] = started(Intent.ACTION_VIEW)) != null));
		assertArrayEquals(server.appConfig().file(id), Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
	}

	/** The detail's download button; the detail hands over to the main screen's tab 3. */
	static void download(FriendAppDetailActivity detail) {
		detail.findViewById(R.id.btn_download).performClick();
		assertTrue(detail.isFinishing());
		Intent main = shadowOf(detail).getNextStartedActivity();
		assertEquals(3, main.getIntExtra("TAB_INDEX", 0));
	}

	@Test
	public void stopDownloadStopsIt() throws Exception {
		server.appConfig().add(2, 1, "com.example.chess", "Chess", "Board Games Ltd", "Play chess");
		server.appConfig().setRate(24 * 1024);
		tab3("13800003504", 1);
		final File dir = new File(DownloadConfig.downloadDir, ".appfile");
		final List<String> before = files(dir);
		download(detailOfFirst());
		assertTrue(UiTestSupport.waitFor(() -> files(dir).size() > before.size()));

		cell(0).findViewById(R.id.layout_app).performClick();
		TTAlertDialog stop = (TTAlertDialog) ShadowDialog.getLatestDialog();
		for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			String label = stop.getButton(button).getText().toString();
			assertTrue(label, label.matches("[\\w ]+"));
		}
		stop.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.INVISIBLE, cell(0).findViewById(R.id.progressbar_download).getVisibility());
		assertTrue("the partial file is dropped", UiTestSupport.waitFor(() -> files(dir).equals(before)));
		assertNull("nothing to install", started(Intent.ACTION_VIEW));
	}

	/**
	 * After a new start, an app downloaded and not installed goes from its cell to the installer
	 * with its kept file; once that file is gone, the cell opens the detail and the path is cleared.
	 */
	@Test
	public void aDownloadedAppIsInstalledFromItsKeptFileAfterANewStart() throws Exception {
		long id = server.appConfig().add(2, 1, "com.example.chess", "Chess", "Board Games Ltd", "Play chess");
		tab3("13800003507", 1);
		download(detailOfFirst());
		Intent[] install = new Intent[1];
		assertTrue(UiTestSupport.waitFor(() -> (install[0] = started(Intent.ACTION_VIEW)) != null));
		File apk = new File(install[0].getData().getPath());

		service = UiTestSupport.newProcessStart(service);
		MainActivity main = UiTestSupport.startScreen();
		main.mTabHost.setCurrentTab(3);
		grid = (GridView) main.getLocalActivityManager().getActivity("tab_makefriend").findViewById(R.id.gridview_app);
		assertTrue(UiTestSupport.waitFor(() -> app(0) != null));
		cell(0).findViewById(R.id.layout_app).performClick();
		Intent again = started(Intent.ACTION_VIEW);
		assertTrue("the installer gets the kept file", again != null && apk.getPath().equals(again.getData().getPath()));

		assertTrue(apk.delete());
		cell(0).findViewById(R.id.layout_app).performClick();
		UiTestSupport.opened(FriendAppDetailActivity.class);
		assertEquals("", AppListPrefs.getAppPath(String.valueOf(id)));
	}

	static List<String> files(File dir) {
		String[] names = dir.list();
		return names == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(names));
	}

	@Test
	public void anInstalledAppOpensAStoreItemItsStorePageAndAWebAppItsPage() throws Exception {
		server.appConfig().add(2, 1, "com.example.notes", "Notes", "Paper Co", "Take notes");
		server.appConfig().add(3, 2, "com.example.store", "Store App", "Shop Co", "From the store");
		long web = server.appConfig().add(4, 3, "com.example.web", "Puzzles", "Web Co", "Puzzles in the browser");
		install("com.example.notes");
		tab3("13800003505", 3);

		cell(0).findViewById(R.id.layout_app).performClick();
		Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), launch.getComponent());
		assertTrue("the opening is counted", UiTestSupport.waitFor(() -> server.appConfig().openings().contains("com.example.notes")));

		cell(1).findViewById(R.id.layout_app).performClick();
		assertEquals(Uri.parse("market://details?id=com.example.store"), started(Intent.ACTION_VIEW).getData());

		cell(2).findViewById(R.id.layout_app).performClick();
		RecommendActivity recommend = UiTestSupport.opened(RecommendActivity.class);
		String url = shadowOf((WebView) recommend.findViewById(R.id.webview)).getLastLoadedUrl();
		String expected = "http://127.0.0.1:" + server.getHttpPort() + "/appcfg/page/" + web;
		assertTrue(url, url.startsWith(expected + "?"));
	}

	@Test
	public void anAppSharedInAChatOpensItsDetail() throws Exception {
		server.appConfig().add(2, 1, "com.example.chess", "Chess", "Board Games Ltd", "Play chess");
		UiTestSupport.startService();
		MainActivity main = UiTestSupport.signInByPhone("13800003506", "secret123");
		assertTrue(UiTestSupport.waitFor(() -> MessageInterface.isFriLoggedIn()));
		try (Peer a = new Peer(server, 3506L)) {
			a.sendTyped(MessageInterface.getSelfImid(), 20,
					"{\"appid\":101,\"name\":\"Chess\",\"title\":\"Play with me\",\"info\":\"A game of chess\"}");
		}
		main.mTabHost.setCurrentTab(2);
		final ChatListActivity chats = (ChatListActivity) main.getLocalActivityManager().getActivity("tab_message");
		final ListView threads = (ListView) chats.findViewById(R.id.listview);
		final ListAdapter rows = ((HeaderViewListAdapter) threads.getAdapter()).getWrappedAdapter();
		assertTrue(UiTestSupport.waitFor(() -> rows.getCount() > 0));
		rows.getView(0, null, threads).findViewById(R.id.layout_main).performClick();
		ChattingActivity chat = UiTestSupport.opened(ChattingActivity.class);
		final ListView messages = (ListView) chat.findViewById(R.id.chatting_list);
		assertTrue(UiTestSupport.waitFor(() -> messages.getAdapter().getCount() == 1));
		View card = messages.getAdapter().getView(0, null, messages).findViewById(R.id.msg_content_game_left);

		// the first tap finds the app unknown and loads the app list; the next one opens the detail
		card.performClick();
		assertTrue(UiTestSupport.waitFor(() -> AppListManager.getInstance().getPackageName(101) != null));
		card.performClick();
		final FriendAppDetailActivity detail = UiTestSupport.opened(FriendAppDetailActivity.class);
		assertTrue(UiTestSupport.waitFor(() -> detail.findViewById(R.id.detailLayout).getVisibility() == View.VISIBLE));
		assertEquals("Chess", text(detail.getWindow().getDecorView(), R.id.textview_name));
		assertEquals("Play chess", text(detail.getWindow().getDecorView(), R.id.textview_desc));
	}
}

package com.quararex.tt.sns.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.friend.FriendAppActivity;
import com.quararex.tt.friend.list.AppGridAdapter;
import com.quararex.tt.sns.SnsSession;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.module.CommentInfo;
import com.quararex.tt.sns.module.SnsDetail;
import com.quararex.tt.sns.module.SnsMessageThread;
import com.quararex.tt.sns.module.SnsMessage;
import com.quararex.tt.sns.module.SnsStruct;
import com.quararex.tt.sns.module.SnsUnreadInfo;
import com.quararex.tt.util.SystemUtils;
import com.quararex.tt.sns.module.WeiboInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/** The feed: posting on the compose screen, the user's timeline and the friends' feed. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	SnsSession session;
	long me;

	@Before
	public void setUp() throws Exception {
		session = new SnsSession();
		me = SnsSession.ME;
	}

	@After
	public void tearDown() {
		if (session != null) {
			session.close();
		}
	}

	/** Posts text through the compose screen, as the timeline's compose popup opens it. */
	private void post(String text) throws Exception {
		Intent intent = new Intent(session.app, ComposeActivity.class);
		ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, intent).setup().get();
		((EditText) compose.findViewById(R.id.tc_embedded_text_editor)).setText(text);
		compose.findViewById(R.id.tc_send_button).performClick();
		assertTrue(compose.isFinishing());
		assertTrue("the post reached the server",
				SnsSession.waitFor(() -> session.server.feedCalls().contains("Weibo-createplus")));
	}

	static final long FRIEND = 20002;

	/** The user's newest post, as the app's feed API call reads it. */
	private WeiboInfo newestPost() {
		return (WeiboInfo) SnsFacade.queryFeedRange(me, 1, 20).items.get(0);
	}

	private SNSDetailActivity openDetail(WeiboInfo weibo) {
		Intent intent = new Intent(session.app, SNSDetailActivity.class);
		intent.putExtra("comment", false);
		intent.putExtra("weibo", weibo);
		return Robolectric.buildActivity(SNSDetailActivity.class, intent).setup().get();
	}

	/** Whether a TextView under root shows text. */
	static boolean shows(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return true;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (shows(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void feedSlotsComposeButtonOpensItsPopupAndPostsText() throws Exception {
		// the friend tab's grid (MainActivity's tab 3) and its feed slot
		FriendAppActivity friendTab = Robolectric.buildActivity(FriendAppActivity.class).setup().get();
		GridView grid = (GridView) friendTab.findViewById(R.id.gridview_app);
		int slot = -1;
		for (int i = 0; i < AppGridAdapter.itemTypes.length; i++) {
			slot = AppGridAdapter.itemTypes[i] == AppGridAdapter.SNS_FRIEND ? i : slot;
		}
		grid.getAdapter().getView(slot, null, grid).findViewById(R.id.layout_app).performClick();
		Intent opened = shadowOf(friendTab).getNextStartedActivity();
		assertEquals(FeedActivity.class.getName(), opened.getComponent().getClassName());
		FeedActivity feed = Robolectric.buildActivity(FeedActivity.class, opened).setup().get();

		feed.findViewById(R.id.btn_compose).performClick();
		assertTrue("the compose popup is open", feed.popupWindow.isShowing());
		feed.popupWindow.getContentView().findViewById(R.id.layout_compose_text).performClick();
		assertFalse(feed.popupWindow.isShowing());
		Intent composing = shadowOf(feed).getNextStartedActivity();
		assertEquals(ComposeActivity.class.getName(), composing.getComponent().getClassName());
		ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, composing).setup().get();
		((EditText) compose.findViewById(R.id.tc_embedded_text_editor)).setText("from the feed");
		compose.findViewById(R.id.tc_send_button).performClick();

		assertTrue(SnsSession.waitFor(() -> session.server.feedCalls().contains("Weibo-createplus")));
		assertEquals("from the feed", newestPost().content);
	}

	@Test
	public void photoPostUploadsAndViewerSavesIt() throws Exception {
		File shot = new File(session.app.getCacheDir(), "shot.jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		Intent intent = new Intent(session.app, ComposeActivity.class);
		intent.putStringArrayListExtra("url_lst", new ArrayList<String>(Arrays.asList(shot.getPath())));
		ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, intent).setup().get();
		compose.findViewById(R.id.tc_send_button).performClick();
		assertTrue(SnsSession.waitFor(() -> session.server.feedCalls().contains("Weibo-createplus")));

		WeiboInfo mine = newestPost();
		assertEquals(compose.getString(R.string.sns_compose_default), mine.content);
		SnsStruct.AttachmentInfo photo = (SnsStruct.AttachmentInfo) mine.attachments.attachments.get(0);
		assertEquals(40, photo.width);
		assertTrue(photo.url, photo.url.startsWith("http://pic.feed.example/"));

		Intent view = new Intent(session.app, ViewPhotoActivity.class);
		view.putParcelableArrayListExtra("lst_attach", mine.attachments.attachments);
		ViewPhotoActivity viewer = Robolectric.buildActivity(ViewPhotoActivity.class, view).setup().get();
		assertTrue(SnsSession.waitFor(() -> viewer.currentUrl != null && new File(viewer.currentUrl).isFile()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		viewer.findViewById(R.id.title_download).performClick();
		File saved = new File(SystemUtils.getPhotoDirectory(), "sns_pic" + SystemUtils.md5Hex(viewer.currentUrl) + ".jpg");
		byte[] served = new URL(ServerUrls.at(photo.url)).openStream().readAllBytes();
		// the save thread reports the path once the copy is written and handed to the media scanner
		String told = String.format(viewer.getString(R.string.ttmsg_save_pic_path), saved.getPath());
		assertTrue(SnsSession.waitFor(() -> told.equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(40, ImageIO.read(new ByteArrayInputStream(served)).getWidth());
		assertTrue(Arrays.equals(served, Files.readAllBytes(saved.toPath())));
	}

	@Test
	public void blankPostWithoutPhotoIsRefused() throws Exception {
		ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class,
				new Intent(session.app, ComposeActivity.class)).setup().get();
		((EditText) compose.findViewById(R.id.tc_embedded_text_editor)).setText("   ");
		compose.findViewById(R.id.tc_send_button).performClick();
		ShadowLooper.idleMainLooper();

		assertFalse(compose.isFinishing());
		assertEquals(compose.getString(R.string.sns_comment_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(session.server.feedCalls().contains("Weibo-createplus"));
	}

	@Test
	public void textPastedOverASelectionMadeBackwardsIsPosted() throws Exception {
		ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class,
				new Intent(session.app, ComposeActivity.class)).setup().get();
		EditText text = (EditText) compose.findViewById(R.id.tc_embedded_text_editor);
		text.setText("hello world");
		// selected from its end back to its start: the selection's start lies after its end
		text.setSelection(11, 6);
		((android.content.ClipboardManager) compose.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(android.content.ClipData.newPlainText(null, "friend"));
		text.onTextContextMenuItem(android.R.id.paste);
		compose.findViewById(R.id.tc_send_button).performClick();

		assertTrue(SnsSession.waitFor(() -> session.server.feedCalls().contains("Weibo-createplus")));
		assertEquals("hello friend", newestPost().content);
	}

	@Test
	public void friendsPostShowsInFeed() throws Exception {
		session.server.feedAs(FRIEND, "Weibo-createplus", "[\"\",\"hello from a friend\",0]");

		FeedActivity feed = Robolectric.buildActivity(FeedActivity.class).setup().get();
		assertTrue(SnsSession.waitFor(() -> feed.feeds.size() == 1));
		SnsMessage item = (SnsMessage) feed.feeds.get(0);
		assertEquals(FRIEND, item.sdid);
		assertEquals("hello from a friend", item.weibo.content);
		assertTrue(shows(feed.feedAdapter.getView(0, null, feed.listView), "hello from a friend"));
	}

	@Test
	public void friendsCommentListedInMessagesOpensPost() throws Exception {
		post("my post");
		WeiboInfo mine = newestPost();
		session.server.feedAs(FRIEND, "Comment-add", "[" + me + ",\"" + mine.weiboId + "\",\"nice one\"]");

		MsgListActivity msgs = Robolectric.buildActivity(MsgListActivity.class).setup().get();
		assertTrue(SnsSession.waitFor(() -> msgs.messages.size() == 1));
		SnsDetail notice = (SnsDetail) msgs.messages.get(0);
		assertEquals(FRIEND, notice.sender);
		assertEquals("nice one", notice.comment.content);

		msgs.listView.performItemClick(null, 0, 0);
		Intent next = shadowOf(msgs).getNextStartedActivity();
		assertEquals(SNSDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(mine.weiboId, ((WeiboInfo) next.getSerializableExtra("weibo")).weiboId);
	}

	@Test
	public void commentOnDetailReachesPost() throws Exception {
		post("comment on me");
		SNSDetailActivity detail = openDetail(newestPost());

		((EditText) detail.findViewById(R.id.tc_embedded_text_editor)).setText("a comment");
		detail.findViewById(R.id.tc_send_button).performClick();

		assertTrue(SnsSession.waitFor(() -> session.server.feedCalls().contains("Comment-add")));
		CommentInfo c = (CommentInfo) newestPost().comments.items.get(0);
		assertEquals("a comment", c.content);
		assertEquals(me, c.sender);
	}

	@Test
	public void likeOnDetailListsInLikeList() throws Exception {
		post("like me");
		WeiboInfo mine = newestPost();
		SNSDetailActivity detail = openDetail(mine);

		detail.findViewById(R.id.layout_feedback_like).performClick();
		assertTrue(SnsSession.waitFor(() -> session.server.feedCalls().contains("Favor-add")));

		detail.findViewById(R.id.layout_like_image).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(LikeListActivity.class.getName(), next.getComponent().getClassName());
		LikeListActivity likes = Robolectric.buildActivity(LikeListActivity.class, next).setup().get();
		assertTrue(SnsSession.waitFor(() -> likes.likeList.size() == 1));
		assertEquals(me, ((SnsUnreadInfo) likes.likeList.get(0)).uin);
	}

	@Test
	public void detailLoadsTheNextCommentPageAtTheListEnd() throws Exception {
		post("much discussed");
		WeiboInfo mine = newestPost();
		for (int i = 1; i <= 21; i++) {
			session.server.feedAs(FRIEND, "Comment-add", "[" + me + ",\"" + mine.weiboId + "\",\"c" + i + "\"]");
		}
		SNSDetailActivity detail = openDetail(mine);
		assertTrue(SnsSession.waitFor(() -> detail.commentAdapter.getCount() == 20));
		// scrolled to the list's last comment
		ListView list = (ListView) detail.findViewById(R.id.listview_comment);
		list.setSelection(list.getHeaderViewsCount() + 19);
		assertTrue(SnsSession.waitFor(() -> detail.commentAdapter.getCount() == 21));
	}

	@Test
	public void keyboardButtonOnDetailLeavesEmotionPanel() throws Exception {
		post("type on me");
		SNSDetailActivity detail = openDetail(newestPost());
		detail.findViewById(R.id.tc_emotion_btn).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tc_grid_smiley_layout).getVisibility());
		detail.findViewById(R.id.tc_keyboard_btn).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.tc_grid_smiley_layout).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tc_emotion_btn).getVisibility());
	}

	/** Runs the loads that the held executor took, one after another, then their results. */
	private static void runHeld(java.util.List<Runnable> held) throws Exception {
		while (!held.isEmpty()) {
			Thread load = new Thread(held.remove(0));
			load.start();
			load.join();
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void likeListLastRowShownAgainWhileLoadingSkipsNoPage() throws Exception {
		post("liked by many");
		WeiboInfo mine = newestPost();
		for (long u = 1; u <= 21; u++) {
			session.server.feedAs(FRIEND + u, "Favor-add", "[" + me + ",\"" + mine.weiboId + "\"]");
		}
		SNSDetailActivity detail = openDetail(mine);
		detail.findViewById(R.id.layout_like_image).performClick();
		ArrayList<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		LikeListActivity likes = Robolectric.buildActivity(LikeListActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		runHeld(held);
		// page 1 is shown, and binding its last row has asked for page 2
		assertEquals(20, likes.likeList.size());
		assertTrue(likes.loading);
		likes.likeAdapter.getView(19, null, likes.listView);
		runHeld(held);
		assertEquals(21, likes.likeList.size());
	}

	@Test
	public void composedTextShowsOnOwnTimeline() throws Exception {
		post("first post");

		Intent intent = new Intent(session.app, SNSActivity.class);
		intent.putExtra("imid", me);
		SNSActivity timeline = Robolectric.buildActivity(SNSActivity.class, intent).setup().get();
		assertTrue(SnsSession.waitFor(() -> indexOf(timeline.items, "first post") >= 0));
		int row = indexOf(timeline.items, "first post");
		assertTrue(shows(timeline.adapter.getView(row, null, timeline.listView), "first post"));
	}

	@Test
	public void requestSentRightAfterTheStartReachesTheFeedThread() throws Exception {
		// as ModuleLauncher.init starts it, and a request sent at once goes through its handler
		SnsMessageThread thread = new SnsMessageThread();
		thread.startLooper();
		AtomicReference<Thread> ranOn = new AtomicReference<Thread>();
		thread.sendMessage(Message.obtain(null, () -> {
			ranOn.set(Thread.currentThread());
			if (Thread.currentThread() == thread) {
				Looper.myLooper().quit();
			}
		}));
		assertTrue(SnsSession.waitFor(() -> ranOn.get() != null));
		assertSame(thread, ranOn.get());
	}

	private static int indexOf(java.util.List items, String content) {
		for (int i = 0; i < items.size(); i++) {
			if (content.equals(((WeiboInfo) items.get(i)).content)) {
				return i;
			}
		}
		return -1;
	}
}

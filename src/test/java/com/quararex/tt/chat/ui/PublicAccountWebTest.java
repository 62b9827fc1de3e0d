package com.quararex.tt.chat.ui;

import static com.quararex.tt.ui.UiTestSupport.opened;
import static com.quararex.tt.ui.UiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.chat.module.ChatJsonUtil;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.newmessage.packet2.MsgDetail;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.uifriend.FriendAddActivity;
import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;
import com.quararex.tt.newmessage.uipublic.ExplorerActivity;
import com.quararex.tt.newmessage.uipublic.PublicSettingsActivity;
import com.quararex.tt.newmessage.uipublic.SharePublicActivity;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * The web side of public accounts, signed in by phone from the start against the replacement
 * server: the recommended public accounts of Friends -> Add, the vote bar of a public account's
 * chat and the article that a public account pushes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class PublicAccountWebTest {

	/** City News under a new id each test (the app keeps what it knows of an id across tests of one run). */
	static long pub = 7380L;
	StubServer server;
	ServiceController<SndaTTService> service;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0, 0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
		service = UiTestSupport.startService();
		server.putPublicAccount(++pub, "City News");
		server.addRecommendedPublic(pub);
	}

	@After
	public void tearDown() {
		service.destroy();
		server.close();
		System.clearProperty("tt.server.port");
		System.clearProperty("tt.http.host");
	}

	/** A new user signed in by phone, once the messages are ready. */
	static MainActivity signIn(String number) throws Exception {
		MainActivity main = UiTestSupport.signInByPhone(number, "secret123");
		assertTrue(waitFor(() -> MessageInterface.isFriLoggedIn()));
		return main;
	}

	/** Friends -> Add's row of the recommended City News, once it lists it. */
	static View recommended(MainActivity main) throws Exception {
		main.mTabHost.setCurrentTab(1);
		main.getLocalActivityManager().getActivity("tab_friend").findViewById(R.id.layout_tab_add).performClick();
		FriendAddActivity add = opened(FriendAddActivity.class);
		ExpandableListView list = (ExpandableListView) add.findViewById(R.id.listview_recommend);
		View[] row = new View[1];
		assertTrue("listed", waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1
				&& "City News".equals(MessagesTabTest.text(row[0] = list.getExpandableListAdapter().getChildView(0, 0, false, null, list),
						R.id.textview_name))));
		return row[0];
	}

	/** Job: Friends -> Add lists the server's recommended public account by name; its add follows it at the server. */
	@Test
	public void theRecommendedPublicAccountsAreListedAndFollowed() throws Exception {
		MainActivity main = signIn("13800000381");
		recommended(main).findViewById(R.id.btn_invite_friend).performClick();
		assertTrue(waitFor(() -> server.publics(MessageInterface.getSelfImid()).contains(pub)));
	}

	/** The chat of City News, followed from the recommended list and opened from its card. */
	ChattingActivity followedChat(long start, long end) throws Exception {
		server.putVote(pub, start, end, "Is City News your paper of the year?");
		View row = recommended(signIn("13800000382"));
		row.findViewById(R.id.btn_invite_friend).performClick();
		assertTrue(waitFor(() -> server.publics(MessageInterface.getSelfImid()).contains(pub)));
		row.findViewById(R.id.layout_user).performClick();
		opened(FriendCardDialogActivity.class).findViewById(R.id.btn_msg).performClick();
		ChattingActivity chat = opened(ChattingActivity.class);
		assertTrue("vote bar", waitFor(() -> chat.voteLayout.getVisibility() == View.VISIBLE));
		assertEquals("Is City News your paper of the year?", chat.voteTipText.getText().toString());
		return chat;
	}

	/** Job: the chat of a public account with an open vote shows the vote bar; Vote is recorded, answered and the bar hidden. */
	@Test
	public void theVoteBarSendsTheVote() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		ChattingActivity chat = followedChat(now - 3600, now + 3600);
		chat.voteButton.performClick();
		assertTrue(waitFor(() -> "Votes: 1".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.GONE, chat.voteLayout.getVisibility());
		assertTrue(server.votes(pub).contains(MessageInterface.getSelfImid()));
	}

	/** The server's refusal (the vote closed meanwhile) toasts the failure and keeps the bar and its button. */
	@Test
	public void aRefusedVoteKeepsTheButton() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		ChattingActivity chat = followedChat(now - 3600, now + 3600);
		server.putVote(pub, now - 3600, now - 60, "closed");
		chat.voteButton.performClick();
		assertTrue(waitFor(() -> chat.getString(R.string.public_vote_fail).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.VISIBLE, chat.voteLayout.getVisibility());
		assertTrue(chat.voteButton.isEnabled());
		assertTrue(server.votes(pub).isEmpty());
	}

	/** The chat of City News opened from the Messages tab once it pushed the article of this id to the signed-in user. */
	ChattingActivity articleChat(MainActivity main, long article) throws Exception {
		try (Peer news = new Peer(server, pub)) {
			news.sendTyped(MessageInterface.getSelfImid(), 17, "{\"content\":\"Trail opens\",\"id\":" + article + "}");
		}
		return chatFrom(main, pub);
	}

	/** The chat with this account, opened from its row of the Messages tab once it is listed. */
	static ChattingActivity chatFrom(MainActivity main, long peer) throws Exception {
		main.mTabHost.setCurrentTab(2);
		ChatListActivity tab = (ChatListActivity) main.getLocalActivityManager().getActivity("tab_message");
		assertTrue(waitFor(() -> MessagesTabTest.row(tab, peer) != null));
		MessagesTabTest.row(tab, peer).findViewById(R.id.layout_main).performClick();
		return opened(ChattingActivity.class);
	}

	/** The chat's list of messages, laid out at 480x800 as the screen shows it. */
	static ListView laidOut(ChattingActivity chat) {
		View root = chat.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return (ListView) chat.findViewById(R.id.chatting_list);
	}

	/** The chat's only row, laid out (null while it has none). */
	static View laidOutRow(ChattingActivity chat) {
		ListView messages = laidOut(chat);
		return messages.getChildCount() == 1 ? messages.getChildAt(0) : null;
	}

	/** Which of a public account row's state views show: its text bubble and avatar, its loading view, its refresh button. */
	static String shown(View row) {
		return (row.findViewById(R.id.msg_content_text_left).isShown() ? "text " : "")
				+ (row.findViewById(R.id.avatar_icon).isShown() ? "avatar " : "")
				+ (row.findViewById(R.id.layout_public_loading).isShown() ? "loading " : "")
				+ (row.findViewById(R.id.btn_public_refresh).isShown() ? "refresh " : "");
	}

	/** The article's card of the chat, once shown. */
	static View articleCard(ChattingActivity chat) throws Exception {
		View[] card = new View[1];
		assertTrue("article shown", waitFor(() -> {
			View row = laidOutRow(chat);
			ViewGroup content = row != null ? (ViewGroup) row.findViewById(R.id.layout_public_content) : null;
			return (card[0] = content != null && content.getChildCount() == 1 ? content.getChildAt(0) : null) != null;
		}));
		return card[0];
	}

	/**
	 * Job: the account's name on the page of an article of the followed City News opens its settings;
	 * the "receive messages" box is answered by the server, which keeps it, the progress closes,
	 * and the settings opened again show the kept state.
	 */
	@Test
	public void theReceiveMessagesBoxIsAnsweredAndKept() throws Exception {
		server.putArticle(pub, 503L, "Trail opens", "The north trail opens at dawn.", new byte[0]);
		MainActivity main = signIn("13800000385");
		recommended(main).findViewById(R.id.btn_invite_friend).performClick();
		long me = MessageInterface.getSelfImid();
		assertTrue(waitFor(() -> server.publics(me).contains(pub)));
		articleCard(articleChat(main, 503L)).performClick();
		ExplorerActivity page = opened(ExplorerActivity.class);
		ExplorerActivity.OpenPulbicClass name = (ExplorerActivity.OpenPulbicClass) shadowOf(
				(WebView) page.findViewById(R.id.webview_content)).getJavascriptInterface("public2app");
		name.onnameclick(String.valueOf(pub));
		PublicSettingsActivity settings = opened(PublicSettingsActivity.class);
		CheckBox box = (CheckBox) settings.findViewById(R.id.checkbox_public_msg);
		boolean receive = !box.isChecked();
		box.performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertTrue("answered", waitFor(() -> !progress.isShowing()));
		assertEquals(receive, server.receives(me).contains(pub));
		settings.finish();

		name.onnameclick(String.valueOf(pub));
		assertEquals(receive, ((CheckBox) opened(PublicSettingsActivity.class).findViewById(R.id.checkbox_public_msg)).isChecked());
	}

	/**
	 * Job: an article that City News pushes shows in its chat (Messages tab) with its title,
	 * picture and text, its card alone; tapping it opens the article's page, which the server serves.
	 */
	@Test
	public void aPushedArticleShowsAndOpens() throws Exception {
		Bitmap b = Bitmap.createBitmap(390, 160, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF2266AA);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		server.putArticle(pub, 501L, "Trail opens", "The north trail opens at dawn.", jpeg.toByteArray());
		ChattingActivity chat = articleChat(signIn("13800000383"), 501L);
		View[] row = new View[1];
		View[] card = new View[1];
		assertTrue("article shown", waitFor(() -> {
			row[0] = laidOutRow(chat);
			ViewGroup content = row[0] != null ? (ViewGroup) row[0].findViewById(R.id.layout_public_content) : null;
			card[0] = content != null && content.getChildCount() == 1 ? content.getChildAt(0) : null;
			ImageView image = card[0] == null ? null : (ImageView) card[0].findViewById(R.id.textview_public_image);
			Bitmap shown = image != null && image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
			return shown != null && shown.getWidth() == 390 && shown.getHeight() == 160;
		}));
		assertEquals("Trail opens", MessagesTabTest.text(card[0], R.id.textview_public_title));
		assertEquals("The north trail opens at dawn.", MessagesTabTest.text(card[0], R.id.textview_public_info));
		assertTrue(card[0].isShown());
		assertEquals("the card alone", "", shown(row[0]));

		card[0].performClick();
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ExplorerActivity.class.getName(), page.getComponent().getClassName());
		try (InputStream in = new URL(page.getStringExtra("url")).openStream()) {
			String html = new String(in.readAllBytes(), "UTF-8");
			assertTrue(html, html.contains("Trail opens") && html.contains("The north trail opens at dawn."));
		}
	}

	/**
	 * An article that the server can't give shows its row's refresh button and not the card; the
	 * refresh asks again, and the article that the server now has shows.
	 */
	@Test
	public void aMissingArticleShowsTheRefreshButton() throws Exception {
		ChattingActivity chat = articleChat(signIn("13800000384"), 502L);
		View[] row = new View[1];
		assertTrue("failed", waitFor(() -> (row[0] = laidOutRow(chat)) != null && "refresh ".equals(shown(row[0]))));
		assertFalse(row[0].findViewById(R.id.layout_public_content).isShown());
		server.putArticle(pub, 502L, "Trail opens", "The north trail opens at dawn.", new byte[0]);
		row[0].findViewById(R.id.btn_public_refresh).performClick();
		assertTrue("article shown", waitFor(() -> {
			View r = laidOutRow(chat);
			return r != null && ((ViewGroup) r.findViewById(R.id.layout_public_content)).getChildCount() == 1 && "".equals(shown(r));
		}));
	}

	/** The friend picked in Share to friends or forward's list of recent chats, handed back to the screen that asked. */
	static void pick(Activity asker, long friend) throws Exception {
		SelectRecentActivity recent = opened(SelectRecentActivity.class);
		for (int i = 0; i < recent.recentList.size(); i++) {
			if (((ChatMessageRecord) recent.recentList.get(i)).getFromId() == friend) {
				((ListView) recent.findViewById(R.id.listview)).performItemClick(null, i, 0);
			}
		}
		shadowOf(asker).receiveResult(recent.getIntent(), shadowOf(recent).getResultCode(), shadowOf(recent).getResultIntent());
	}

	/** The next single-chat message that the friend gets. */
	static MsgDetail received(Peer friend) throws Exception {
		MsgDetail d = new MsgDetail();
		d.read(MessagesTabTest.next(friend, 8283));
		return d;
	}

	/**
	 * Job: the article shared to a friend (its options, Share to friends), whose page toasts that
	 * it was sent once the server took it, and a link that the friend sent show as their cards in
	 * the chat with the friend and open their page; the link forwarded from its long press goes as
	 * a link.
	 */
	@Test
	public void aSharedArticleAndALinkShowOpenAndForward() throws Exception {
		server.putArticle(pub, 503L, "Trail opens", "The north trail opens at dawn.", new byte[0]);
		MainActivity main = signIn("13800000385");
		long self = MessageInterface.getSelfImid();
		try (Peer news = new Peer(server, pub); Peer friend = new Peer(server, pub + 1000)) {
			news.sendTyped(self, 17, "{\"content\":\"Trail opens\",\"id\":503}");
			ChattingActivity newsChat = chatFrom(main, pub);
			View[] card = new View[1];
			assertTrue(waitFor(() -> laidOutRow(newsChat) != null
					&& (card[0] = ((ViewGroup) laidOutRow(newsChat).findViewById(R.id.layout_public_content)).getChildAt(0)) != null));
			card[0].performClick();
			ExplorerActivity article = opened(ExplorerActivity.class);
			String page = article.getIntent().getStringExtra("url");
			String link = "{\"content_url\":\"" + page + "\",\"pic_url\":\"http://127.0.0.1:" + server.getHttpPort()
					+ "/pic/trail.jpg\",\"description\":\"Trail news\",\"appid\":0}";
			friend.sendTyped(self, 22, link);
			ChattingActivity chat = chatFrom(main, friend.id);

			article.findViewById(R.id.btn_opts).performClick();
			ListView options = ((TTAlertDialog) ShadowDialog.getLatestDialog()).getListView();
			assertEquals("Text size", options.getAdapter().getItem(2));
			options.performItemClick(null, 0, 0);
			pick(article, friend.id);
			opened(SharePublicActivity.class).findViewById(R.id.btn_ok).performClick();
			MsgDetail shared = received(friend);
			assertEquals(18, shared.shortA);
			assertTrue(shared.text, shared.text.startsWith("{\"uMpId\":" + pub + ",\"uMsgId\":503,"));
			assertTrue("sent toast", waitFor(() -> article.getString(R.string.public_forward_succeed).equals(ShadowToast.getTextOfLatestToast())));

			ListView messages = laidOut(chat);
			assertTrue("cards shown", waitFor(() -> laidOut(chat).getChildCount() == 2));
			assertEquals("Trail opens", ((TextView) messages.findViewById(R.id.textview_title_whole)).getText().toString());
			assertEquals("Trail news", ((TextView) messages.findViewById(R.id.textview_description)).getText().toString());
			messages.findViewById(R.id.msg_content_pubfwd_right).performClick();
			assertEquals(page, opened(ExplorerActivity.class).getIntent().getStringExtra("url"));
			messages.findViewById(R.id.msg_content_url_left).performClick();
			WebView web = (WebView) opened(ExplorerActivity.class).findViewById(R.id.webview_content);
			assertEquals(page, shadowOf(web).getLastLoadedUrl());

			messages.findViewById(R.id.msg_content_url_left).performLongClick();
			ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			for (int i = 0; i < menu.getCount(); i++) {
				if (chat.getString(R.string.menu_forward).equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString())) {
					menu.performItemClick(null, i, 0);
				}
			}
			pick(chat, friend.id);
			MsgDetail forwarded = received(friend);
			assertEquals(22, forwarded.shortA);
			assertEquals(page, ChatJsonUtil.parseRichMessage(forwarded.text).url);
			assertTrue("own link shown", waitFor(() -> laidOut(chat).findViewById(R.id.msg_content_url_right) != null));
			assertEquals("Trail news", ((TextView) laidOut(chat).findViewById(R.id.msg_content_url_right)
					.findViewById(R.id.textview_description)).getText().toString());
		}
	}
}

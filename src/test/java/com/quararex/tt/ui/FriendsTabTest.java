package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.chat.ui.MessagesTabTest;
import com.quararex.tt.dataprovider.FriendInfo;
import com.quararex.tt.friend.protocol.FriendMessageItem;
import com.quararex.tt.friend.protocol.FriendMessageList;
import com.quararex.tt.friend.protocol.SendFriendMessageRequest;
import com.quararex.tt.mainfriend.ui.PublicListActivity;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.manager.MessageManager;
import com.quararex.tt.newmessage.uifriend.FriendAddActivity;
import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;
import com.quararex.tt.newmessage.uifriend.FriendSearchActivity;
import com.quararex.tt.newmessage.uipublic.PublicHistoryActivity;
import com.quararex.tt.search.engine.SearchCenter;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The Friends tab (MainActivity's tab 1) signed in over the replacement server: following and
 * unfollowing a user, a public account's card and history, and the Weibo id that the user info
 * brings of a user who bound Weibo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class FriendsTabTest {

    static final long KAI = 7201L, PUB = 7301L;
    StubServer server;
    ServiceController<SndaTTService> service;
    long self;
    MainFriendActivity tab;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0, 0);
        System.setProperty("tt.server.port", String.valueOf(server.getPort()));
        System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
        self = ChatTestSupport.signIn();
        SignedIn.as(self, "me");
        service = ChatTestSupport.connect(self);
        AppPreferences.getInstance().setRegisterStatus(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mTabHost.setCurrentTab(1);
        tab = (MainFriendActivity) main.getLocalActivityManager().getActivity("tab_friend");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    @After
    public void tearDown() {
        service.destroy();
        server.close();
        System.clearProperty("tt.server.port");
        System.clearProperty("tt.http.host");
    }

    /** The activity that the last click started, created and shown. */
    static <T extends Activity> T next(Class<T> cls) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    static void confirm() {
        ((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aFollowedUserIsAFriendUntilUnfollowed() throws Exception {
        server.putProfile(KAI, "Kai", 1);
        FriendSearchActivity search = search(KAI);
        search.findViewById(R.id.btn_add).performClick();
        assertTrue(UiTestSupport.waitFor(() -> server.follows(self).contains(KAI)
                && FriendTabsTest.shown(tab).contains("Kai")));

        search.findViewById(R.id.btn_card).performClick();
        FriendCardDialogActivity card = next(FriendCardDialogActivity.class);
        assertEquals(View.GONE, card.findViewById(R.id.btn_add).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.btn_msg).getVisibility());

        row(tab, "Kai").findViewById(R.id.item_right_delete).performClick();
        confirm();
        assertTrue(UiTestSupport.waitFor(() -> !FriendTabsTest.shown(tab).contains("Kai")));
        assertFalse(server.follows(self).contains(KAI));
    }

    /** Job: a friend removed from the list no longer turns up in the tab's search. */
    @Test
    public void aRemovedFriendLeavesTheSearch() throws Exception {
        server.putProfile(KAI, "Kai", 1);
        search(KAI).findViewById(R.id.btn_add).performClick();
        assertTrue(UiTestSupport.waitFor(() -> FriendTabsTest.shown(tab).contains("Kai") && MessagesTabTest.indexed("kai")));
        row(tab, "Kai").findViewById(R.id.item_right_delete).performClick();
        confirm();
        assertTrue(UiTestSupport.waitFor(() -> !FriendTabsTest.shown(tab).contains("Kai")));
        searchDone();
        ((EditText) tab.findViewById(R.id.edittext_search)).setText("Kai");
        searchDone();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_search_empty).getVisibility());
    }

    /** The search thread has done all that was queued on it, and the tab has its answers. */
    static void searchDone() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        SearchCenter.getInstance().getSearchThread().postTask(() -> done.set(true));
        assertTrue(UiTestSupport.waitFor(done::get));
        ShadowLooper.idleMainLooper();
    }

    /** Job: a friend long pressed in the list and blocked from its menu is blocked and leaves the list. */
    @Test
    public void aFriendBlockedFromTheListsMenuLeavesIt() throws Exception {
        server.putProfile(KAI, "Kai", 1);
        search(KAI).findViewById(R.id.btn_add).performClick();
        assertTrue(UiTestSupport.waitFor(() -> FriendTabsTest.shown(tab).contains("Kai")));
        android.widget.ExpandableListAdapter a = tab.mExpListView.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                if (UiTestSupport.texts(a.getChildView(g, c, false, null, tab.mExpListView)).contains("Kai")) {
                    tab.mExpListView.setSelectedChild(g, c, true);
                }
            }
        }
        View root = tab.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        for (int i = 0; i < tab.mExpListView.getChildCount(); i++) {
            if (UiTestSupport.texts(tab.mExpListView.getChildAt(i)).contains("Kai")) {
                tab.mExpListView.getChildAt(i).performLongClick();
            }
        }
        ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (tab.getString(R.string.makefriend_menu_black).equals(String.valueOf(menu.getItemAtPosition(i)))) {
                menu.performItemClick(null, i, i);
            }
        }
        confirm();
        assertTrue(UiTestSupport.waitFor(() -> !FriendTabsTest.shown(tab).contains("Kai")));
        assertTrue(server.blacklist(self).contains(KAI));
    }

    /** The tab's add button, then the search for this id, once it shows the found card. */
    FriendSearchActivity search(long id) throws Exception {
        tab.findViewById(R.id.layout_tab_add).performClick();
        next(FriendAddActivity.class).findViewById(R.id.btn_search).performClick();
        FriendSearchActivity search = next(FriendSearchActivity.class);
        ((EditText) search.findViewById(R.id.edittext_imid)).setText(String.valueOf(id));
        search.findViewById(R.id.btn_search).performClick();
        assertTrue(UiTestSupport.waitFor(() -> search.findViewById(R.id.layout_card).getVisibility() == View.VISIBLE));
        return search;
    }

    static void assertShown(Activity screen, int... ids) {
        for (int id : ids) {
            assertEquals(screen.getResources().getResourceEntryName(id), View.VISIBLE, screen.findViewById(id).getVisibility());
        }
    }

    static void assertHidden(Activity screen, int... ids) {
        for (int id : ids) {
            assertEquals(screen.getResources().getResourceEntryName(id), View.GONE, screen.findViewById(id).getVisibility());
        }
    }

    @Test
    public void aPublicAccountIsFollowedAsOneAndShowsItsCardAndHistory() throws Exception {
        server.putPublicAccount(PUB, "City News");
        FriendSearchActivity search = search(PUB);
        search.findViewById(R.id.btn_card).performClick();
        FriendCardDialogActivity card = next(FriendCardDialogActivity.class);
        assertShown(card, R.id.btn_public_history, R.id.btn_public_subscribe, R.id.btn_public_recommend);
        assertHidden(card, R.id.btn_add, R.id.btn_ttcall, R.id.btn_sns);

        search.findViewById(R.id.btn_add).performClick();
        assertTrue(UiTestSupport.waitFor(() -> server.lastReceived(8208) != null));
        ByteBuffer follow = ByteBuffer.wrap(server.lastReceived(8208));
        assertEquals(56, follow.getShort(30));
        assertEquals(16, follow.getInt(40 + 24) & 0xFF);
        tab.findViewById(R.id.layout_tab_public).performClick();
        PublicListActivity publics = next(PublicListActivity.class);
        ListView list = (ListView) publics.findViewById(R.id.listview);
        assertTrue(UiTestSupport.waitFor(() -> list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(UiTestSupport.texts(row).contains("City News"));
        row.findViewById(R.id.layout_main).performClick();
        card = next(FriendCardDialogActivity.class);
        assertShown(card, R.id.btn_public_history, R.id.btn_public_recommend, R.id.btn_msg);
        assertHidden(card, R.id.btn_public_subscribe, R.id.btn_add, R.id.btn_ttcall, R.id.btn_sns);

        try (Peer pub = new Peer(server, PUB)) {
            pub.sendText(self, "Trail opens at dawn");
        }
        card.findViewById(R.id.btn_public_history).performClick();
        PublicHistoryActivity history = next(PublicHistoryActivity.class);
        String url = shadowOf((WebView) history.findViewById(R.id.webview_content)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.getHttpPort() + "/msg/gethistory?mpid=" + PUB));
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<li>Trail opens at dawn</li>"));
        }
    }

    @Test
    public void theOpenPublicListFollowsAFollowAndADelete() throws Exception {
        server.putPublicAccount(9002L, "Weather Desk");
        tab.findViewById(R.id.layout_tab_public).performClick();
        PublicListActivity publics = next(PublicListActivity.class);
        ListView list = (ListView) publics.findViewById(R.id.listview);
        assertEquals(0, list.getAdapter().getCount());

        FriendSearchActivity search = search(9002L);
        search.findViewById(R.id.btn_add).performClick();
        assertTrue(UiTestSupport.waitFor(() -> list.getAdapter().getCount() == 1));
        assertTrue(UiTestSupport.texts(list.getAdapter().getView(0, null, list)).contains("Weather Desk"));
        assertEquals(publics.getString(R.string.public_toast_subscribe), ShadowToast.getTextOfLatestToast());
        assertTrue(search.isFinishing());
        // the search closes on the follow; searched again, the account shows as followed
        android.widget.Button add = (android.widget.Button) search(9002L).findViewById(R.id.btn_add);
        assertEquals(publics.getString(R.string.search_public_add_exit), add.getText().toString());
        assertFalse(add.isEnabled());

        list.getAdapter().getView(0, null, list).findViewById(R.id.textview_right_delete).performClick();
        confirm();
        assertTrue(UiTestSupport.waitFor(() -> list.getAdapter().getCount() == 0));
    }

    @Test
    public void aUserWhoBoundWeiboComesWithItsWeiboIdInTheUserInfo() throws Exception {
        server.putProfile(KAI, "Kai", 1);
        // Kai's bind, as WeiboPacket.sendBindRequest makes it: item 27 with the Weibo id, verified
        FriendMessageItem weibo = new FriendMessageItem();
        weibo.type = 27;
        weibo.timestamp = 1880005L;
        weibo.value = 1;
        SendFriendMessageRequest bind = new SendFriendMessageRequest();
        bind.uin = KAI;
        bind.payload = new FriendMessageList();
        bind.payload.count = 1;
        bind.payload.items = new java.util.ArrayList<Object>(java.util.List.of(weibo));
        ByteBuffer buf = ByteBuffer.allocate(bind.getSize());
        bind.encode(buf, (short) 32);
        try (Peer other = new Peer(server, KAI)) {
            other.send(buf);
            assertEquals(3087, Peer.command(other.read()));
        }

        search(KAI);
        FriendInfo kai = MessageManager.getFriendInfo(KAI);
        assertEquals(1880005L, kai.weiboId);
        assertTrue(kai.weiboVerified);
    }

    /** The row of the tab's friend list that shows this name. */
    static View row(MainFriendActivity tab, String name) {
        android.widget.ExpandableListAdapter a = tab.mExpListView.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                View row = a.getChildView(g, c, false, null, tab.mExpListView);
                if (UiTestSupport.texts(row).contains(name)) {
                    return row;
                }
            }
        }
        throw new AssertionError(name + " is not in the list");
    }
}

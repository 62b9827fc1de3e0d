package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.call.VoipCallActivity;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.chat.ui.ChatListActivity;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.group.ui.GroupManagerActivity;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.uifriend.FriendAddActivity;
import com.quararex.tt.newmessage.uifriend.FriendBlacklistActivity;
import com.quararex.tt.newmessage.uifriend.FriendSearchActivity;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.settings.AppSettings;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.voip.VoipApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the main screen tells of the jobs that end while it is open, reached from the app's start
 * over the replacement server, the app's connection to it through a relay that can lose requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class MainScreenAnswersTest {

    static final long KAI = 7201L, LEE = 7202L;
    StubServer server;
    ServerSocket relay;
    /** The commands of the app's requests that the relay loses. */
    final Set<Integer> lost = ConcurrentHashMap.newKeySet();
    ServiceController<SndaTTService> service;
    long self;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        UiTestSupport.hostProviders();
        server = new StubServer(0, 0);
        relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(this::relay).start();
        System.setProperty("tt.server.port", String.valueOf(relay.getLocalPort()));
        System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
        // an earlier test's call controller, released by its end, is made again as the start makes it
        java.lang.reflect.Field controller = CallCenter.class.getDeclaredField("controller");
        controller.setAccessible(true);
        controller.set(null, null);
        CallCenter.getCallController();
        service = UiTestSupport.startService();
        // a new number each test: the app keeps the data of each account for the whole run
        main = UiTestSupport.signInByPhone(String.format("138%08d", System.nanoTime() % 100000000), "secret123");
        // signed in, and the sign-in's list loads have ended: their end asks for the offline list
        UiTestSupport.waitFor(() -> MessageInterface.isFriLoggedIn() && server.lastReceived(0x4082) != null);
        self = MessageInterface.getSelfImid();
    }

    @After
    public void tearDown() throws IOException {
        AppSettings.getInstance().setVoipWifiOnly(true); // as the app starts
        service.destroy();
        relay.close();
        server.close();
        System.clearProperty("tt.server.port");
        System.clearProperty("tt.http.host");
    }

    /** Each connection of the app to the relay goes on to the server, frame by frame. */
    void relay() {
        try {
            while (true) {
                Socket app = relay.accept(), to = new Socket("127.0.0.1", server.getPort());
                new Thread(() -> pass(app, to, true)).start();
                new Thread(() -> pass(to, app, false)).start();
            }
        } catch (IOException closed) {
        }
    }

    /** The frames (a 4-byte length, then the packet) from one side to the other, the app's lost ones left out. */
    void pass(Socket from, Socket to, boolean fromApp) {
        try {
            DataInputStream in = new DataInputStream(from.getInputStream());
            DataOutputStream out = new DataOutputStream(to.getOutputStream());
            while (true) {
                byte[] p = new byte[in.readInt()];
                in.readFully(p);
                if (!fromApp || p.length < 40 || !lost.contains(Peer.command(p))) {
                    out.writeInt(p.length);
                    out.write(p);
                    out.flush();
                }
            }
        } catch (IOException closed) {
            try {
                from.close();
                to.close();
            } catch (IOException e) {
            }
        }
    }

    /** Job: the group info that a group chat's long press opens quits the group: the info closes and says so. */
    @Test
    public void aGroupQuitFromItsInfoClosesItAndSaysSo() throws Exception {
        try (Peer b = new Peer(server, 7101L)) {
            long group = b.createGroup("Book Club");
            b.addMembers(group, self);
            b.sayInGroup(group, "Welcome to Book Club");
            main.mTabHost.setCurrentTab(2);
            ChatListActivity tab = (ChatListActivity) main.getLocalActivityManager().getActivity("tab_message");
            assertTrue(UiTestSupport.waitFor(() -> groupRow(tab, group) != null
                    && GroupDataProvider.containsGroupId(group)));

            groupRow(tab, group).findViewById(R.id.layout_main).performLongClick();
            ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            for (int i = 0; i < items.getCount(); i++) {
                if (tab.getString(R.string.group_look_groupinfo).equals(String.valueOf(items.getItemAtPosition(i)))) {
                    items.performItemClick(null, i, i);
                }
            }
            GroupManagerActivity info = UiTestSupport.opened(GroupManagerActivity.class);
            info.findViewById(R.id.btn_group_delete).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            assertTrue(UiTestSupport.waitFor(() -> info.isFinishing()));
            assertFalse(server.groupMembers(group).contains(self));
            assertEquals(info.getString(R.string.group_quit_success), ShadowToast.getTextOfLatestToast());
        }
    }

    /** The laid-out Messages tab's row of this group's chat, or null. */
    View groupRow(ChatListActivity tab, long group) {
        UiTestSupport.layOut(main);
        ListView list = (ListView) tab.findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof ChatMessageRecord && ((ChatMessageRecord) item).getFromId() == group) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Job: an unfollow from the Friends tab's row, a block from its menu and an unblock from the
     * blacklist whose requests are lost each tell of their timeout.
     */
    @Test
    public void lostUnfollowBlockAndUnblockEachSaySo() throws Exception {
        server.putProfile(KAI, "Kai", 1);
        server.putProfile(LEE, "Lee", 1);
        main.mTabHost.setCurrentTab(1);
        MainFriendActivity tab = (MainFriendActivity) main.getLocalActivityManager().getActivity("tab_friend");
        follow(tab, KAI);
        follow(tab, LEE);
        assertTrue(UiTestSupport.waitFor(() -> FriendTabsTest.shown(tab).contains("Kai") && FriendTabsTest.shown(tab).contains("Lee")));
        block(tab, "Lee");
        assertTrue(UiTestSupport.waitFor(() -> server.blacklist(self).contains(LEE) && !FriendTabsTest.shown(tab).contains("Lee")));

        lost.add(8208);
        lost.add(8210);
        FriendsTabTest.row(tab, "Kai").findViewById(R.id.item_right_delete).performClick();
        FriendsTabTest.confirm();
        block(tab, "Kai");
        FriendBlacklistActivity blacklist = UiTestSupport.fromPrivacy(main, R.id.layout_black_list, FriendBlacklistActivity.class);
        ListView blocked = (ListView) blacklist.findViewById(R.id.list_friend_blacklist);
        blocked.performItemClick(null, blocked.getHeaderViewsCount(), 0);
        ((TTAlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        FriendsTabTest.confirm();

        String[] told = {
                main.getString(R.string.friend_removefocus_fail_toast, "Kai", 3),
                main.getString(R.string.friend_addblack_timeout_toast),
                main.getString(R.string.friend_removeblack_fail_toast, 3) };
        Callable<Boolean> allTold = () -> ShadowToast.showedToast(told[0])
                && ShadowToast.showedToast(told[1]) && ShadowToast.showedToast(told[2]);
        // the requests time out after 60 s, longer than one wait
        assertTrue(UiTestSupport.waitFor(allTold) || UiTestSupport.waitFor(allTold));
        assertTrue(FriendTabsTest.shown(tab).contains("Kai"));
    }

    /**
     * Job: a VoIP call from the call log's menu over the mobile network (VoIP settings' Wi-Fi only,
     * as they start) is a callback call: the main screen shows its progress, then its answer's
     * dialog (no credit for this account).
     */
    @Test
    public void aCallbackCallShowsItsProgressThenItsAnswer() throws Exception {
        assertTrue("the VoIP status", UiTestSupport.waitFor(() -> VoipApi.isVoipOpen()));
        UiTestSupport.addCall("13900000773", CallLog.Calls.INCOMING_TYPE, 1700000000000L);
        main.mTabHost.setCurrentTab(0);
        MainCalllogActivity calllog = (MainCalllogActivity) ((MainCallGroupActivity) main.getLocalActivityManager()
                .getActivity("tab_call")).getLocalActivityManager().getActivity("MainCalllogActivity");
        ListView calls = (ListView) calllog.findViewById(R.id.list_calllog);
        assertTrue(UiTestSupport.waitFor(() -> DialerTest.rows(calls).contains("13900000773")));
        UiTestSupport.layOut(main);
        calls.getChildAt(DialerTest.rows(calls).indexOf("13900000773") - calls.getFirstVisiblePosition()).performLongClick();
        DialerTest.clickItem(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(),
                main.getString(R.string.imdroid_menu_voip_call));

        assertTrue(UiTestSupport.waitFor(() -> shownOnMain(TTAlertDialog.class, R.string.voip_no_money, true)));
        assertTrue("the progress showed until the answer", shownOnMain(ProgressDialog.class, R.string.voip_request_callback, false));
    }

    /**
     * Whether this main screen (not one that an earlier test left open) has shown a dialog of this
     * class and text, still showing or gone.
     */
    boolean shownOnMain(Class<? extends Dialog> type, int text, boolean showing) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && ((ContextWrapper) d.getContext()).getBaseContext() == main && d.isShowing() == showing
                    && UiTestSupport.texts(d.getWindow().getDecorView()).contains(main.getString(text))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Job: with VoIP over the mobile network too (VoIP settings), a contact card's VoIP button
     * closes the card and calls the contact.
     */
    @Test
    @Config(shadows = RealTabHost.HostedParent.class)
    public void theCardsVoipButtonCallsTheContact() throws Exception {
        assertTrue("the VoIP status", UiTestSupport.waitFor(() -> VoipApi.isVoipOpen()));
        UiTestSupport.addContacts("Bob Baker", "13900000772");
        SettingsVoipActivity settings = UiTestSupport.fromSettings(main, R.id.layout_setting_voip, SettingsVoipActivity.class);
        settings.findViewById(R.id.layout_voip_2g3g).performClick();
        settings.findViewById(R.id.btn_save).performClick();
        Activity card = UiTestSupport.contactDetails(main, "Bob Baker").getLocalActivityManager().getActivity("tabcard");
        card.findViewById(R.id.btn_voip).performClick();

        assertTrue(card.isFinishing());
        VoipCallActivity call = UiTestSupport.opened(VoipCallActivity.class);
        assertTrue(UiTestSupport.waitFor(() -> UiTestSupport.texts(call.getWindow().getDecorView()).contains("Bob Baker")));
    }

    /** The tab's add button, the search for this id and its follow. */
    static void follow(MainFriendActivity tab, long id) throws Exception {
        tab.findViewById(R.id.layout_tab_add).performClick();
        UiTestSupport.opened(FriendAddActivity.class).findViewById(R.id.btn_search).performClick();
        FriendSearchActivity search = UiTestSupport.opened(FriendSearchActivity.class);
        ((EditText) search.findViewById(R.id.edittext_imid)).setText(String.valueOf(id));
        search.findViewById(R.id.btn_search).performClick();
        assertTrue(UiTestSupport.waitFor(() -> search.findViewById(R.id.layout_card).getVisibility() == View.VISIBLE));
        search.findViewById(R.id.btn_add).performClick();
    }

    /** The friend's long press in the list (its group open), the menu's block and its confirm. */
    static void block(MainFriendActivity tab, String name) {
        android.widget.ExpandableListAdapter a = tab.mExpListView.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                if (UiTestSupport.texts(a.getChildView(g, c, false, null, tab.mExpListView)).contains(name)) {
                    tab.mExpListView.setSelectedChild(g, c, true);
                }
            }
        }
        UiTestSupport.layOut(tab);
        for (int i = 0; i < tab.mExpListView.getChildCount(); i++) {
            if (UiTestSupport.texts(tab.mExpListView.getChildAt(i)).contains(name)) {
                tab.mExpListView.getChildAt(i).performLongClick();
            }
        }
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (tab.getString(R.string.makefriend_menu_black).equals(String.valueOf(menu.getItemAtPosition(i)))) {
                menu.performItemClick(null, i, i);
            }
        }
        FriendsTabTest.confirm();
    }
}

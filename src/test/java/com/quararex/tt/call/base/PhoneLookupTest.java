package com.quararex.tt.call.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CallLog;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.call.CallActivity;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.chat.ui.MessagesTabTest;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.friend.FriendAppActivity;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.task.BlackListTask;
import com.quararex.tt.newmessage.uifriend.FriendAddActivity;
import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.MainCallGroupActivity;
import com.quararex.tt.ui.SettingsNewActivity;
import com.quararex.tt.ui.SettingsPrivacyActivity;
import com.quararex.tt.ui.UiTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The accounts behind phone numbers (0xC12 with sub-command 0, answered with 3091) and the
 * contacts' online marks, with a second account on its own connection to the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class PhoneLookupTest {

    /** Each test's other number is its own: the app's contact and friend lists outlive a test. */
    static final String SELF = "13800000011", PASSWORD = "secret123";
    static final int INVITE = 0x7801, RING = 0x7802, ANSWER = 0x7803;
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0, 0);
        System.setProperty("tt.server.port", String.valueOf(server.getPort()));
        System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
        UiTestSupport.hostProviders();
        if (CallCenter.controller != null) { // an earlier test's, made by its start: made again as the start makes it
            CallCenter.controller.release();
            CallCenter.controller = null;
            CallCenter.getCallController();
        }
        UiTestSupport.startService();
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty("tt.server.port");
        System.clearProperty("tt.http.host");
    }

    /** A call command of the other account: the header, then the fields, longs and ints in order. */
    static void send(Peer peer, int command, Object... fields) throws Exception {
        int size = 40;
        for (Object f : fields) {
            size += f instanceof Long ? 8 : 4;
        }
        ByteBuffer buf = ByteBuffer.allocate(size);
        PacketHeader header = new PacketHeader();
        header.size = size;
        header.command = command;
        header.encode(buf);
        for (Object f : fields) {
            if (f instanceof Long) {
                buf.putLong((Long) f);
            } else {
                buf.putInt((Integer) f);
            }
        }
        peer.send(buf);
    }

    /** The slot of tab 3's grid (the make-friends hub) at this position, clicked. */
    static void hubSlot(MainActivity main, int position) {
        main.mTabHost.setCurrentTab(3);
        FriendAppActivity hub = (FriendAppActivity) main.getLocalActivityManager().getActivity("tab_makefriend");
        GridView grid = (GridView) hub.findViewById(R.id.gridview_app);
        ShadowLooper.idleMainLooper();
        grid.getChildAt(position).findViewById(R.id.layout_app).performClick();
    }

    /** The row of Add friends' list that shows this text, or null. */
    static View row(FriendAddActivity add, String text) {
        ExpandableListView list = (ExpandableListView) add.findViewById(R.id.listview_recommend);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                View v = a.getChildView(g, c, false, null, list);
                if (v.getVisibility() == View.VISIBLE && text.equals(((TextView) v.findViewById(R.id.textview_name)).getText().toString())) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The call refused on the call screen, as the caller sees it. */
    static void refuse(CallActivity screen, Peer caller) throws Exception {
        CallFlowTest.clickButton(screen, R.string.imdroid_call_refuse);
        assertEquals(2, caller.next(ANSWER).getInt(48));
        assertTrue(UiTestSupport.waitFor(() -> screen.isFinishing()));
    }

    static String name(CallActivity screen) {
        return ((TextView) screen.findViewById(R.id.textview_single_name)).getText().toString();
    }

    /** The call screen that the app starts next, once it does; fails when it takes as long as the lookup's timeout. */
    static CallActivity callScreen() throws Exception {
        long start = System.currentTimeMillis();
        Intent[] started = new Intent[1];
        assertTrue(UiTestSupport.waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && CallActivity.class.getName().equals(i.getComponent().getClassName())) {
                started[0] = i;
            }
            return started[0] != null;
        }));
        assertTrue("rings before the lookup's 60 s timeout", System.currentTimeMillis() - start < 30000);
        return Robolectric.buildActivity(CallActivity.class, started[0]).setup().get();
    }

    /** The Friends tab's (tab 1's) list once it shows this name. */
    static ExpandableListView friendsListing(MainActivity main, String name) throws Exception {
        main.mTabHost.setCurrentTab(1);
        ExpandableListView list = (ExpandableListView) main.getLocalActivityManager().getActivity("tab_friend")
                .findViewById(R.id.explistview);
        assertTrue(UiTestSupport.waitFor(() -> friendRow(list, name) != null));
        return list;
    }

    /** The row of this list of the Friends tab (all groups' children) that shows this name, or null. */
    static View friendRow(ExpandableListView list, String name) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; a != null && g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                View v = a.getChildView(g, c, false, null, list);
                if (UiTestSupport.texts(v).contains(name)) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Job: Add friends' Add on a contact whose number has an account follows that account. The
     * sign-in's contact sync follows it by itself: unfollowed on the Friends tab first, Add friends
     * (tab 3's Add slot) lists it again.
     */
    @Test
    public void addFriendsAddFollowsTheAccountOfTheNumber() throws Exception {
        String number = "13800000012";
        try (Peer other = Peer.registered(server, number)) {
            UiTestSupport.addContacts("Other", number);
            MainActivity main = UiTestSupport.signInByPhone(SELF, PASSWORD);
            friendRow(friendsListing(main, "Other"), "Other").findViewById(R.id.item_right_delete).performClick();
            ((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(UiTestSupport.waitFor(() -> !server.follows(MessageInterface.getSelfImid()).contains(other.id)));

            hubSlot(main, 0);
            FriendAddActivity add = UiTestSupport.opened(FriendAddActivity.class);
            assertTrue(UiTestSupport.waitFor(() -> row(add, "Other") != null));
            row(add, "Other").findViewById(R.id.btn_add_friend).performClick();
            assertTrue(UiTestSupport.waitFor(() -> server.follows(MessageInterface.getSelfImid()).contains(other.id)));
            assertEquals(other.id, UserInfoInterface.getUserInfoByAccount(number));
        }
    }

    /**
     * Job: on a new install, the contacts whose numbers have accounts are followed once the
     * contact sync has told them, and the Friends tab lists them under their phone-book names and
     * its search finds them; a contact without an account is not followed.
     */
    @Test
    public void aNewInstallFollowsTheContactsAccountsUnderTheirPhoneBookNames() throws Exception {
        try (Peer ansel = Peer.registered(server, "13922230071"); Peer brita = Peer.registered(server, "13922230072")) {
            server.putProfile(ansel.id, "av71", 1); // nicknames unlike their phone-book names
            server.putProfile(brita.id, "bh72", 2);
            UiTestSupport.addContacts("Ansel Varga", "13922230071", "Brita Holm", "13922230072", "Cleo", "13800011073");
            MainActivity main = UiTestSupport.signInByPhone(SELF, PASSWORD);
            assertTrue(UiTestSupport.waitFor(() -> server.follows(MessageInterface.getSelfImid()).containsAll(Arrays.asList(ansel.id, brita.id))));
            assertEquals(2, server.follows(MessageInterface.getSelfImid()).size());

            ExpandableListView list = friendsListing(main, "Ansel Varga");
            assertTrue(UiTestSupport.waitFor(() -> friendRow(list, "Brita Holm") != null));
            // the user searches once the index holds the friend (a search is queued ahead of its work)
            assertTrue(UiTestSupport.waitFor(() -> MessagesTabTest.indexed("Ansel")));
            Activity tab = main.getLocalActivityManager().getActivity("tab_friend");
            tab.findViewById(R.id.layout_header_search).performClick();
            ((EditText) tab.findViewById(R.id.edittext_search)).setText("Ansel");
            ExpandableListView found = (ExpandableListView) tab.findViewById(R.id.explistview_search);
            assertTrue(UiTestSupport.waitFor(() -> friendRow(found, "Ansel Varga") != null));
            assertEquals(ansel.id, UserInfoInterface.getUserInfoByAccount("13922230071"));
        }
    }

    /** Add's lookup of a number that no account has (as its row's listener makes it) is told on the main screen. */
    @Test
    public void aNumberWithoutAnAccountIsTold() throws Exception {
        String number = "13800000013";
        MainActivity main = UiTestSupport.signInByPhone(SELF, PASSWORD);
        UserInfoInterface.loadUserInfosWithCallback(new long[] { Long.parseLong(number) }, new BlackListTask());
        String told = main.getString(R.string.contact_addfriend_getimid_fail);
        assertTrue(UiTestSupport.waitFor(() -> ShadowToast.showedToast(told)));
    }

    /** Job: a call from an account whose number is not in the contacts rings at once, showing its number. */
    @Test
    public void callFromAnAccountNotInTheContactsRingsAtOnce() throws Exception {
        String number = "13800000014";
        try (Peer other = Peer.registered(server, number)) {
            MainActivity main = UiTestSupport.signInByPhone(SELF, PASSWORD);
            // the server rings only an account whose login it has answered
            assertTrue(UiTestSupport.waitFor(() -> AccountModule.getInstance().isFriLoggedIn()));
            // crank-call prevention, on by default, refuses callers that are no friends: off in the privacy settings
            hubSlot(main, 1);
            UiTestSupport.opened(SettingsNewActivity.class).findViewById(R.id.layout_settings_privacy).performClick();
            UiTestSupport.opened(SettingsPrivacyActivity.class).findViewById(R.id.layout_prevent_crank_call).performClick();

            send(other, INVITE, 7L, 0, 0, 1, Long.parseLong(SELF));
            assertEquals(7L, other.next(RING).getLong(40));
            CallActivity screen = callScreen();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.linearLayout_answerdecline_single).getVisibility());
            assertEquals(number, name(screen));
            refuse(screen, other);
        }
    }

    /** With crank-call prevention on (its default), a call from a contact that is a friend rings. */
    @Test
    public void aFriendsCallRingsWithCrankCallPreventionOn() throws Exception {
        String number = "13800000015";
        try (Peer other = Peer.registered(server, number)) {
            UiTestSupport.addContacts("Fay", number);
            friendsListing(UiTestSupport.signInByPhone(SELF, PASSWORD), "Fay"); // the contact sync follows it

            send(other, INVITE, 7L, 0, 0, 1, Long.parseLong(SELF));
            assertEquals(7L, other.next(RING).getLong(40));
            CallActivity screen = callScreen();
            assertEquals("Fay", name(screen));
            refuse(screen, other);
        }
    }

    /** Job: the contacts' online marks follow another account signing in and out. */
    @Test
    public void onlineMarksFollowTheOtherAccount() throws Exception {
        String number = "13800000016";
        Peer first = Peer.registered(server, number);
        first.close();
        UiTestSupport.addContacts("Gil", number);
        UiTestSupport.signInByPhone(SELF, PASSWORD);
        assertTrue(UiTestSupport.waitFor(() -> DataCenter.getFriendIndexByTelephone(number) == 2));

        Peer other = new Peer(server, first.id);
        assertTrue(UiTestSupport.waitFor(() -> DataCenter.getFriendIndexByTelephone(number) == 1));
        other.close();
        assertTrue(UiTestSupport.waitFor(() -> DataCenter.getFriendIndexByTelephone(number) == 2));
    }

    static int shown(ImageView mark) {
        return shadowOf(mark.getDrawable()).getCreatedFromResId();
    }

    /** The call button's mark of the call log's row of this name, as the call tab shows it now (as last laid out). */
    static int rowMark(MainActivity main, String name) {
        MainCallGroupActivity calls = (MainCallGroupActivity) main.getLocalActivityManager().getActivity("tab_call");
        ListView list = (ListView) calls.getLocalActivityManager().getActivity("MainCalllogActivity")
                .findViewById(R.id.list_calllog);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.textview_calllog_name)).getText())) {
                return shown((ImageView) row.findViewById(R.id.imageview_calllog_quick));
            }
        }
        return 0;
    }

    /** Once the contact and call log reloads under way (data changes 2 and 5) have stopped for a second. */
    static void reloadsSettled() throws Exception {
        long[] last = { System.currentTimeMillis() };
        DataChangeListener reloads = (type, flags, data) -> {
            if (type == 2 || type == 5) {
                last[0] = System.currentTimeMillis();
            }
        };
        DataCenter.registerObserver(reloads);
        assertTrue(UiTestSupport.waitFor(() -> System.currentTimeMillis() - last[0] > 1000));
        DataCenter.unregisterObserver(reloads);
    }

    /**
     * Job: with the contact's details open, its account's sign-in changes the mark at once; with
     * the call tab open, its sign-out takes the free-call mark off the contact's row at once.
     */
    @Test
    @Config(shadows = RealTabHost.HostedParent.class)
    public void openScreensFollowTheOtherAccountAtOnce() throws Exception {
        String number = "13800000017";
        Peer first = Peer.registered(server, number);
        first.close();
        UiTestSupport.addContacts("Hal", number);
        UiTestSupport.addCall(number, CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis());
        MainActivity main = UiTestSupport.signInByPhone(SELF, PASSWORD);
        assertTrue(UiTestSupport.waitFor(() -> DataCenter.getFriendIndexByTelephone(number) == 2));

        ImageView mark = (ImageView) UiTestSupport.contactDetails(main, "Hal").findViewById(R.id.imageview_status);
        assertEquals(R.drawable.ic_offline, shown(mark));
        Peer other = new Peer(server, first.id);
        assertTrue(UiTestSupport.waitFor(() -> shown(mark) == R.drawable.ic_online));

        MainCallGroupActivity calls = (MainCallGroupActivity) main.getLocalActivityManager().getActivity("tab_call");
        calls.getLocalActivityManager().getActivity("MainContactsActivity").findViewById(R.id.btn_title_contact)
                .performClick();
        assertTrue(UiTestSupport.waitFor(() -> rowMark(main, "Hal") == R.drawable.ic_main_freecall));
        reloadsSettled(); // a reload would show the sign-out too
        other.close();
        assertTrue(UiTestSupport.waitFor(() -> rowMark(main, "Hal") == R.drawable.ic_main_call));
    }
}

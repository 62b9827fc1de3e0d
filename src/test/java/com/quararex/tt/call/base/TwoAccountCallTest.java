package com.quararex.tt.call.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.call.CallActivity;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.packet2.GroupNoticeReq;
import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.settings.AppSettings;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.MainCallGroupActivity;
import com.quararex.tt.ui.MainCalllogActivity;
import com.quararex.tt.ui.UiTestSupport;
import com.renvanex.woa.WoaPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;

/**
 * Free calls between the app, signed in by phone, and a second account signed in at the
 * replacement server on a plain socket, which speaks the call commands that the app's network
 * client speaks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class TwoAccountCallTest {

    static final String SELF = "13800000001", OTHER = "13800000002", PASSWORD = "secret123";
    static final int INVITE = 0x7801, RING = 0x7802, ANSWER = 0x7803, ESTABLISHED = 0x7804, END = 0x7805;
    static final int[] KEYS = { R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six,
            R.id.seven, R.id.eight, R.id.nine };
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

    /** The other account's number in the phone's contacts, then the sign-in: the contact sync shows it online. */
    static MainActivity signedInWithOtherAsContact() throws Exception {
        UiTestSupport.addContacts("Other", OTHER);
        MainActivity main = UiTestSupport.signInByPhone(SELF, PASSWORD);
        assertTrue(UiTestSupport.waitFor(() -> DataCenter.getFriendIndexByTelephone(OTHER) == 1));
        return main;
    }

    static CallActivity callScreen() throws Exception {
        Intent[] started = new Intent[1];
        assertTrue(UiTestSupport.waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && CallActivity.class.getName().equals(i.getComponent().getClassName())) {
                started[0] = i;
            }
            return started[0] != null;
        }));
        return Robolectric.buildActivity(CallActivity.class, started[0]).setup().get();
    }

    /** Job: the dial pad calls the other account, which rings and accepts; the app hangs up and the other side sees it. */
    @Test
    public void dialPadCallsTheOtherAccount() throws Exception {
        CallPeer other = new CallPeer(OTHER);
        MainActivity main = signedInWithOtherAsContact();
        main.mTabHost.setCurrentTab(0);
        MainCallGroupActivity tab = (MainCallGroupActivity) main.getLocalActivityManager().getActivity("tab_call");
        MainCalllogActivity dialPad = (MainCalllogActivity) tab.getLocalActivityManager().getActivity("MainCalllogActivity");
        for (char digit : OTHER.toCharArray()) {
            dialPad.findViewById(KEYS[digit - '0']).performClick();
        }
        dialPad.findViewById(R.id.btn_calllog_call).performClick();

        ByteBuffer invite = other.next(INVITE);
        long talk = invite.getLong(40);
        assertEquals(Long.parseLong(SELF), invite.getLong(60));
        CallActivity screen = callScreen();
        other.send(RING, talk);
        other.send(ANSWER, talk, 1, 0);
        assertEquals(talk, other.next(ESTABLISHED).getLong(40));
        assertTrue(UiTestSupport.waitFor(
                () -> screen.findViewById(R.id.single_chronometer).getVisibility() == View.VISIBLE));

        screen.findViewById(R.id.btn_hangup_single).performClick();
        ByteBuffer end = other.next(END);
        assertEquals(talk, end.getLong(40));
        assertEquals(22, end.getInt(48));
        assertTrue(UiTestSupport.waitFor(() -> !DataCenter.getCallLogsByTelephone(OTHER).isEmpty()));
        other.close();
    }

    /** The app signed in, with the other account as a contact, and the call screen of the other's call that rings there. */
    static CallActivity ringingFrom(CallPeer other, long talk) throws Exception {
        UiTestSupport.signInByPhone(SELF, PASSWORD);
        // the server rings only an account whose login it has answered
        assertTrue(UiTestSupport.waitFor(() -> AccountModule.getInstance().isFriLoggedIn()));
        UiTestSupport.addContacts("Other", OTHER);
        assertTrue(UiTestSupport.waitFor(() -> DataCenter.getContactById(Long.parseLong(OTHER)).contactId != 0));
        AppSettings.getInstance().setPreventCrankCall(false); // on by default, it refuses all but friends, contacts too
        other.send(INVITE, talk, 0, 0, 1, Long.parseLong(SELF));
        assertEquals(talk, other.next(RING).getLong(40));
        return callScreen();
    }

    /** Job: a call from the other account rings in the app; refused there, the caller sees the refusal. */
    @Test
    public void incomingCallRefusedReachesTheCaller() throws Exception {
        CallPeer other = new CallPeer(OTHER);
        CallActivity screen = ringingFrom(other, 7L);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearLayout_answerdecline_single).getVisibility());
        CallFlowTest.clickButton(screen, R.string.imdroid_call_refuse);
        ByteBuffer refusal = other.next(ANSWER);
        assertEquals(7L, refusal.getLong(40));
        assertEquals(2, refusal.getInt(48));
        assertTrue(UiTestSupport.waitFor(() -> screen.isFinishing()));
        other.close();
    }

    /** The other account: opened at the account service, registered and logged in on its own connection. */
    class CallPeer extends Peer {
        CallPeer(String number) throws Exception {
            super(server);
            GroupNoticeReq reg = new GroupNoticeReq();
            reg.type = 1;
            reg.title = number;
            reg.content = WoaPlugin.signInBySms(RuntimeEnvironment.getApplication(), number, "other123");
            ByteBuffer buf = ByteBuffer.allocate(reg.size());
            reg.write(buf);
            send(buf);
            login(next(8199).getLong(52));
        }

        /** A call command: the header, then the fields, longs and ints in order. */
        void send(int command, Object... fields) throws Exception {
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
            send(buf);
        }
    }
}

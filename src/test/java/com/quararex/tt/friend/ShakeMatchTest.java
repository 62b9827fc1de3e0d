package com.quararex.tt.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.call.FriendCallActivity;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.friend.protocol.ChangeFriendStatusRequest;
import com.quararex.tt.friend.protocol.FriendOperationResult;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.uifriend.FriendAddActivity;
import com.quararex.tt.packet.PacketHeader;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;

/**
 * The matchmaking screen (Friends tab -> add -> matchmaking) signed in over the replacement server:
 * a shake matches the user with another account shaking at the same time, and the props that the
 * catalogue of the sign-in brings are used and cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class ShakeMatchTest {

    StubServer server;
    Sensor accelerometer;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0, 0);
        System.setProperty("tt.server.port", String.valueOf(server.getPort()));
        System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
        UiTestSupport.hostProviders();
        // an earlier test's call controller, made by its start: made again as the start makes it
        CallCenter.getCallController().release();
        ReflectionHelpers.setStaticField(CallCenter.class, "controller", null);
        CallCenter.getCallController();
        UiTestSupport.startService();
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors()).addSensor(accelerometer);
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty("tt.server.port");
        System.clearProperty("tt.http.host");
    }

    static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** Signed in by phone, the Friends tab's add button, then its matchmaking button. */
    static YinyuanActivity openMatchmaking() throws Exception {
        MainActivity main = UiTestSupport.signInByPhone("13800000011", "secret123");
        main.mTabHost.setCurrentTab(1);
        main.getLocalActivityManager().getActivity("tab_friend").findViewById(R.id.layout_tab_add).performClick();
        UiTestSupport.opened(FriendAddActivity.class).findViewById(R.id.btn_yinyuan).performClick();
        return UiTestSupport.opened(YinyuanActivity.class);
    }

    /** Readings that swing past the screen's thresholds, a sample's time apart. */
    void shake() throws Exception {
        for (int i = 0; i < 8; i++) {
            float x = i % 2 == 0 ? 12f : -12f;
            shadowOf(sensors()).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, 0f, 9.8f }).build());
            Thread.sleep(170);
        }
    }

    /** A match request (0x102C) of that account, as the app's search sends it. */
    static void askMatch(Peer p) throws Exception {
        ChangeFriendStatusRequest ask = new ChangeFriendStatusRequest();
        ask.uin = p.id;
        ask.status = 5;
        ByteBuffer buf = ByteBuffer.allocate(ask.getSize());
        ask.encode(buf);
        p.send(buf);
    }

    /** The account that the next match answer (4142) to that account names. */
    static long matchedWith(Peer p) throws Exception {
        FriendOperationResult match = new FriendOperationResult();
        match.decode(p.next(4142));
        assertEquals(2, match.type);
        assertEquals(5, match.subType);
        return match.items[0].sndaId;
    }

    static Vibrator vibrator() {
        return (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Both accounts shake (vibrate on: the phone vibrates), the server matches them and the app opens the matched
     * call screen, whose call goes through; returns the screen and the call's talk id.
     */
    Object[] matchedCall(Peer other) throws Exception {
        server.putProfile(other.id, "Lan", 2);
        YinyuanActivity screen = openMatchmaking();
        askMatch(other);

        shake();
        assertTrue("the search shows", UiTestSupport.waitFor(() -> screen.searching));
        assertEquals("the shake vibrates its pattern, 0 + 50 + 200 + 250 ms", 500, shadowOf(vibrator()).getMilliseconds());
        assertEquals(MessageInterface.getSelfImid(), matchedWith(other));

        FriendCallActivity call = UiTestSupport.opened(FriendCallActivity.class);
        assertTrue(UiTestSupport.waitFor(() -> "Lan".equals(((TextView) call.findViewById(R.id.friend_call_name)).getText().toString())));
        // its call button: the free call's invite through the call relay, answered there
        ((ViewGroup) call.findViewById(R.id.linearLayout_answerdecline)).getChildAt(0).performClick();
        long talk = other.next(0x7801).getLong(40);
        ByteBuffer answer = ByteBuffer.allocate(56);
        PacketHeader header = new PacketHeader();
        header.size = 56;
        header.command = 0x7803;
        header.encode(answer);
        answer.putLong(talk).putInt(1).putInt(0);
        other.send(answer);
        assertEquals(talk, other.next(0x7804).getLong(40));
        assertTrue(UiTestSupport.waitFor(() -> call.findViewById(R.id.linearlayout_hangup).getVisibility() == View.VISIBLE));
        return new Object[] { call, talk };
    }

    /** Job: both accounts shake, the server matches them and the matched call goes through. */
    @Test
    public void shakeMatchesTheOtherAccountShakingToo() throws Exception {
        try (Peer other = Peer.registered(server, "13800000012")) {
            matchedCall(other);
        }
    }

    /** Job: the matched call's block button: Cancel leaves the call; OK blacklists the other account at the server and ends the call. */
    @Test
    public void blockDuringTheMatchedCallBlacklistsAndEndsIt() throws Exception {
        try (Peer other = Peer.registered(server, "13800000012")) {
            Object[] matched = matchedCall(other);
            FriendCallActivity call = (FriendCallActivity) matched[0];
            call.findViewById(R.id.btn_call_black).performClick();
            TTAlertDialog confirm = (TTAlertDialog) ShadowDialog.getLatestDialog();
            confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue(UiTestSupport.waitFor(() -> !confirm.isShowing()));
            assertTrue(server.blacklist(MessageInterface.getSelfImid()).isEmpty());
            assertFalse(call.isFinishing());

            call.findViewById(R.id.btn_call_black).performClick();
            ((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(UiTestSupport.waitFor(() -> server.blacklist(MessageInterface.getSelfImid()).contains(other.id)));
            assertEquals("the other side hears the end", matched[1], other.next(0x7805).getLong(40));
        }
    }

    /**
     * A shake with vibrate off (the menu's item) and no other account searching: no vibration, the request stays
     * unanswered and the app's timeout shows the call-fail dialog; once the search time has passed at the server,
     * two other accounts shaking are matched with each other, not with this one.
     */
    @Test
    public void loneShakeEndsInTheTimeoutsDialog() throws Exception {
        YinyuanActivity screen = openMatchmaking();
        shadowOf(screen).clickMenuItem(R.id.menu_yinyuan_vibrator_setting);
        shake();
        assertTrue(UiTestSupport.waitFor(() -> server.lastReceived(0x102C) != null && screen.searching));
        long asked = System.currentTimeMillis();
        assertEquals("no vibration with vibrate off", 0, shadowOf(vibrator()).getMilliseconds());
        assertTrue(UiTestSupport.waitFor(() -> !screen.searching && ShadowDialog.getLatestDialog() instanceof TTAlertDialog));
        assertEquals(screen.getString(R.string.friend_call_fail_btn),
                ((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // the server's clock, not Robolectric's, times the request: a real wait past the app's 20 s search
        Thread.sleep(Math.max(0, asked + 20500 - System.currentTimeMillis()));
        try (Peer first = Peer.registered(server, "13800000013"); Peer second = Peer.registered(server, "13800000014")) {
            askMatch(first);
            askMatch(second);
            assertEquals(first.id, matchedWith(second));
            assertEquals(second.id, matchedWith(first));
        }
    }

    /** Job: the catalogue of the sign-in names the props buttons; a tap uses a prop, a second tap cancels it. */
    @Test
    public void propsButtonUsesAndCancelsAProp() throws Exception {
        server.addProp(16, "Lucky star", "Doubles the chance of a match");
        YinyuanActivity screen = openMatchmaking();
        server.giveProp(MessageInterface.getSelfImid(), 16);
        Button star = (Button) screen.findViewById(R.id.daoju_tuoguang);
        assertTrue(UiTestSupport.waitFor(() -> star.getVisibility() == View.VISIBLE));
        assertEquals("Lucky star", star.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.daoju_bagua).getVisibility());

        star.performClick();
        ((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String used = screen.getString(R.string.yinyuan_use_props_jiashifu, "Lucky star");
        assertTrue(UiTestSupport.waitFor(() -> used.equals(ShadowToast.getTextOfLatestToast())));

        star.performClick();
        String cancelled = screen.getString(R.string.cancel_use_props_ok);
        assertTrue(UiTestSupport.waitFor(() -> cancelled.equals(ShadowToast.getTextOfLatestToast())));
    }
}

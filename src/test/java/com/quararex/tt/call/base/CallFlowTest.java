package com.quararex.tt.call.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.call.CallActivity;
import com.quararex.tt.call.VoipCallActivity;
import com.quararex.tt.call.FriendCallActivity;
import com.quararex.tt.ui.SelectContactsTTCallActivity;
import com.quararex.tt.dataprovider.CallUtil;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.dataprovider.MessageDataStore;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.settings.AppSettings;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.service.NetWorkCallBack;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.util.RingPlayer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Free calls through CallCenter, CallSession (CallDataProvider) and NetWork, with the call screen. */
@RunWith(RobolectricTestRunner.class)
public class CallFlowTest {

    static final String PEER = "13912345678";
    static StubServer server;
    Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(0);
        System.setProperty("tt.server.port", String.valueOf(server.getPort()));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            Robolectric.buildService(SndaTTService.class, service).create().startCommand(0, 1);
        }
        // the connection's event drops the signed-in state that signedIn sets: it comes first
        await("the connection", () -> SndaTTService.msgCenter.isNetWorkConnected());
        if (CallCenter.controller != null) {
            CallCenter.controller.resetCall();
            CallCenter.controller.release();
            CallCenter.controller = null;
        }
        if (NetWork.ETgetTalkState() != 0) {
            NetWork.ETEndTalk(0, null, 0);
        }
    }

    /**
     * The signed-in state that the friend server's login answer sets; each network event of the
     * stand-in client drops it, so it is set again while a test waits for the invite.
     */
    static void signedIn() throws Exception {
        Method m = AccountModule.class.getDeclaredMethod("setLoginStatus", int.class);
        m.setAccessible(true);
        m.invoke(AccountModule.getInstance(), 2);
    }

    static void await(String what, Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (cond.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static Callable<Boolean> talkState(final int state) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                signedIn();
                return NetWork.ETgetTalkState() == state;
            }
        };
    }

    /** Job: a call from the dial pad reaches NetWork's invite and opens the call screen. */
    @Test
    public void dialPadCallInvitesPeerAndOpensCallScreen() throws Exception {
        assertTrue(CallCenter.sendCallByNumber(app, PEER));

        await("the invite", talkState(1));
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertNotNull(screen);
        assertEquals(CallActivity.class.getName(), screen.getComponent().getClassName());
    }

    /** Job: the call screen shows the talk that NetWorkCallBack reports, mute and hands-free act, hang up ends it. */
    @Test
    public void callScreenFollowsTalkAndHangsUp() throws Exception {
        final CallActivity screen = openCallScreen();
        NetWorkCallBack net = new NetWorkCallBack();

        net.OnCallRingArrive(0);
        net.OnTalkEstablished(0);
        await("the talk timer", new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.single_chronometer).getVisibility() == View.VISIBLE;
            }
        });

        screen.findViewById(R.id.btn_single_mute).performClick();
        assertTrue(RingPlayer.micMuted);
        screen.findViewById(R.id.btn_single_handfree).performClick();
        assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());

        screen.findViewById(R.id.btn_hangup_single).performClick();
        await("the end of the talk", talkState(0));
        await("the screen to close", finishing(screen));
    }

    /** Job: a refused call shows the refusal on the call screen, which then closes. */
    @Test
    public void refusedCallShowsReasonAndCloses() throws Exception {
        final CallActivity screen = openCallScreen();

        new NetWorkCallBack().OnEndTalk(0, 3);
        await("the screen to close", finishing(screen));
        TextView status = (TextView) screen.findViewById(R.id.textview_other_status);
        assertEquals(CallUtil.getCallFailureText(app, 3), status.getText().toString());
    }

    /** Job: the call screen's more menu invites contacts and switches the free call to a phone call, as its items read. */
    @Test
    public void moreMenuInvitesAndSwitchesToAPhoneCall() throws Exception {
        final CallActivity screen = openCallScreen();
        screen.findViewById(R.id.btn_single_more).performClick();
        com.quararex.tt.ui.DialerTest.clickItem(((TTAlertDialog) ShadowDialog.getLatestDialog()).getListView(), "Invite contacts");
        assertEquals(SelectContactsTTCallActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.btn_single_more).performClick();
        com.quararex.tt.ui.DialerTest.clickItem(((TTAlertDialog) ShadowDialog.getLatestDialog()).getListView(), "Switch to phone call");
        ((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        final Intent[] call = new Intent[1];
        await("the phone call", new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(app).getNextStartedActivity();
                call[0] = next != null && Intent.ACTION_CALL.equals(next.getAction()) ? next : call[0];
                return call[0] != null;
            }
        });
        assertEquals("tel:" + PEER, call[0].getDataString());
    }

    /** Each tone of a call plays on a new player of the session's RingPlayer: the one before it is released. */
    @Test
    public void endToneReleasesThePlayerOfTheToneBefore() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        openCallScreen();
        new NetWorkCallBack().OnCallRingArrive(0);
        final Field field = RingPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        await("the ringing tone", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return field.get(CallCenter.getCallController().getSoundPlayer()) != null;
            }
        });
        final MediaPlayer ringing = (MediaPlayer) field.get(CallCenter.getCallController().getSoundPlayer());

        new NetWorkCallBack().OnEndTalk(0, 3);
        await("the end tone", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return field.get(CallCenter.getCallController().getSoundPlayer()) != ringing;
            }
        });
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringing).getState());
    }

    CallActivity openCallScreen() throws Exception {
        CallCenter.sendCallByNumber(app, PEER);
        await("the invite", talkState(1));
        return Robolectric.buildActivity(CallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    static Callable<Boolean> finishing(final CallActivity screen) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        };
    }

    /** Job: OnTalkCalled from a known user opens the incoming call screen; answer takes the talk up. */
    @Test
    public void incomingCallOpensScreenAndAnswerTakesItUp() throws Exception {
        CallActivity screen = ring();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearLayout_answerdecline_single).getVisibility());

        clickButton(screen, R.string.imdroid_call_accepted);
        await("the answer", talkState(2));
    }

    /** Job: refuse on the incoming call screen refuses the talk and closes the screen. */
    @Test
    public void incomingCallRefused() throws Exception {
        CallActivity screen = ring();

        clickButton(screen, R.string.imdroid_call_refuse);
        await("the screen to close", finishing(screen));
        assertEquals(0, NetWork.ETgetTalkState());
    }

    /** A stranger's call is refused while crank-call prevention is on: no call screen opens. */
    @Test
    public void strangerCallRefusedWhileCrankCallPrevented() throws Exception {
        AppSettings.getInstance().setPreventCrankCall(true);
        knownUser(0);
        new NetWorkCallBack().OnTalkCalled(0, Long.parseLong(PEER));
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(CallCenter.getCallController().isIdleState());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** The caller's IM id with its number as the friend server's user lists store them; relation 1: followed. */
    static void knownUser(int relation) {
        ChatMessage user = new ChatMessage();
        user.localId = 5001;
        user.uin = Long.parseLong(PEER);
        user.state = relation;
        MessageDataStore.saveUsers(new ChatMessage[] { user }, 0);
    }

    CallActivity ring() throws Exception {
        knownUser(1);
        new NetWorkCallBack().OnTalkCalled(0, Long.parseLong(PEER));
        await("the call screen", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CallActivity.class, started).setup().get();
    }

    static void clickButton(CallActivity screen, int text) {
        String label = screen.getString(text);
        android.view.ViewGroup row = (android.view.ViewGroup) screen.findViewById(R.id.linearLayout_answerdecline_single);
        for (int i = 0; i < row.getChildCount(); i++) {
            View v = row.getChildAt(i);
            if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** Job: a call from the call log's tool (pending number set) that was talked and hung up is written to the call log. */
    @Test
    public void finishedCallIsWrittenToCallLog() throws Exception {
        AppPreferences.getInstance().setOwnNumber(app, "13800000001");
        CallActivity screen = openCallScreen();
        CallCenter.setPendingNumber(PEER);
        new NetWorkCallBack().OnTalkEstablished(0);
        await("established", new Callable<Boolean>() {
            public Boolean call() {
                return CallCenter.getCallController().isEndingState();
            }
        });

        screen.findViewById(R.id.btn_hangup_single).performClick();
        await("the call log row", new Callable<Boolean>() {
            public Boolean call() {
                return !DataCenter.getCallLogsByTelephone(PEER).isEmpty();
            }
        });
    }

    /** Job: a VoIP call (not Wi-Fi only) invites through NetWork and opens the VoIP call screen. */
    @Test
    public void voipCallInvitesAndOpensVoipScreen() throws Exception {
        AppSettings.getInstance().setVoipWifiOnly(false);
        signedIn();
        assertTrue(CallCenter.sendVoipCall(app, PEER));

        await("the invite", talkState(1));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VoipCallActivity.class.getName(), started.getComponent().getClassName());
        VoipCallActivity screen = Robolectric.buildActivity(VoipCallActivity.class, started).setup().get();
        screen.findViewById(R.id.btn_hangup_single).performClick();
        await("the end of the talk", talkState(0));
    }

    /** A number that is no phone number places no call. */
    @Test
    public void invalidNumberPlacesNoCall() throws Exception {
        assertFalse(CallCenter.sendCallByNumber(app, "abc"));
        assertFalse(CallCenter.sendCallByNumber(app, null));
        ShadowLooper.idleMainLooper();
        assertTrue(CallCenter.getCallController().isIdleState());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Calling one's own number is refused with a toast. */
    @Test
    public void ownNumberIsNotCalled() throws Exception {
        AppPreferences.getInstance().setOwnNumber(app, PEER);

        assertFalse(CallCenter.sendCallByNumber(app, PEER));
        assertEquals(app.getString(R.string.call_invalid_callself), ShadowToast.getTextOfLatestToast());
    }

    /** Job: a friend call of more than 30 s with a stranger ends on the friend call screen's offer to follow. */
    @Test
    public void longFriendCallEndsWithFollowOffer() throws Exception {
        knownUser(0);
        signedIn();
        CallCenter.sendMakeFriendCall(5001, false);
        await("the invite", talkState(1));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FriendCallActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(FriendCallActivity.class, started).setup();
        NetWorkCallBack net = new NetWorkCallBack();
        net.OnTalkEstablished(0);
        await("established", new Callable<Boolean>() {
            public Boolean call() {
                return CallCenter.getCallController().isMakeFriendState()
                        || CallCenter.getCallController().isEndingState();
            }
        });
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);

        net.OnEndTalk(0, 0);
        await("the follow offer", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }
}

package com.quararex.tt.ui;

import static com.quararex.tt.ui.UiTestSupport.opened;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.auth.ui.LoginActivity;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.friend.FriendAppActivity;
import com.quararex.tt.friend.FriendSettingUsingActivity;
import com.quararex.tt.friend.MycardActivity;
import com.quararex.tt.makefriend.MakeFriendAccountFacade;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet2.ProfileUpdateRequest;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.renvanex.woa.WoaPlugin;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/**
 * The account and settings jobs of a user who signed in with phone and password (the first login
 * screen, then the login screen) against the replacement server: sign-out, a sign-in elsewhere,
 * the network coming back, feedback, the update check, the make-friends sign-up and the strangers
 * setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class AccountSettingsTest {

    static final String PASSWORD = "secret123";
    StubServer server;
    Application app;
    ServiceController<SndaTTService> service;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0, 0);
        System.setProperty("tt.server.port", String.valueOf(server.getPort()));
        System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(SndaTTService.class, shadowOf(app).getNextStartedService()).create();
        assertTrue(UiTestSupport.waitFor(() -> SndaTTService.msgCenter.isNetWorkConnected()));
    }

    /** The app's statics outlive a test: an account still signed in is signed out the app's way. */
    @After
    public void tearDown() {
        if (AccountModule.getInstance().isRegistered()) {
            MessageInterface.logout();
        }
        service.destroy();
        server.close();
        System.clearProperty("tt.server.port");
        System.clearProperty("tt.http.host");
    }

    /** A new user's phone sign-in from the app's start (an account that the account service has). */
    MainActivity signIn(String number) throws Exception {
        WoaPlugin.signInBySms(app, number, PASSWORD);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        UiTestSupport.opened(FirstLoginActivity.class).findViewById(R.id.btn_login_phone).performClick();
        LoginActivity login = UiTestSupport.opened(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_phone_number)).setText(number);
        ((EditText) login.findViewById(R.id.edit_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_next).performClick();
        MainActivity main = UiTestSupport.opened(MainActivity.class);
        assertTrue(MessageInterface.isFriLoggedIn());
        return main;
    }

    /** The next start of the app: the screen that WelcomeActivity opens. */
    Intent nextStart() {
        shadowOf(app).clearNextStartedActivities();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void signOutFromSettingsOpensTheFirstLoginOnTheNextStart() throws Exception {
        MainActivity main = signIn("13911110001");
        // tab 3's grid opens the settings from its settings slot
        main.mTabHost.setCurrentTab(3);
        FriendAppActivity hub = (FriendAppActivity) main.getLocalActivityManager().getActivity("tab_makefriend");
        GridView grid = (GridView) hub.findViewById(R.id.gridview_app);
        ShadowLooper.idleMainLooper();
        grid.getChildAt(1).findViewById(R.id.layout_app).performClick();
        SettingsNewActivity settings = UiTestSupport.opened(SettingsNewActivity.class);

        settings.findViewById(R.id.btn_logout).performClick();
        ((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        ShadowLooper.idleMainLooper();
        Intent next = nextStart();
        assertNotNull(next);
        assertEquals(FirstLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("is_kickout", false));
    }

    @Test
    public void aSignInOnAnotherDeviceKicksTheAppOut() throws Exception {
        signIn("13911110002");
        // the user is in another app when the other device signs in
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(other));

        ProfileUpdateRequest login = new ProfileUpdateRequest();
        login.url = "Pad|X1|13|0|tt";
        ByteBuffer packet = ByteBuffer.allocate(login.getSize());
        login.writeTo(packet, AccountModule.getInstance().getSelfImid());
        Peer elsewhere = new Peer(server);
        elsewhere.send(packet);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(UiTestSupport.waitFor(() -> shadowOf(nm).getNotification(12359) != null));
        assertTrue(shadowOf(shadowOf(nm).getNotification(12359)).getContentText().toString().endsWith("Pad X1"));
        assertTrue(UiTestSupport.waitFor(() -> !MessageInterface.isFriLoggedIn()));

        Intent next = nextStart();
        assertEquals(FirstLoginActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(FirstLoginActivity.class, next).setup();
        Dialog kick = ShadowDialog.getLatestDialog();
        assertTrue(kick.isShowing());
        String shown = UiTestSupport.texts(kick.getWindow().getDecorView());
        assertTrue(shown, shown.contains(app.getString(R.string.dialog_kickout_title)));
        assertTrue(shown, shown.contains("Pad X1"));
        elsewhere.close();
    }

    @Test
    public void theAppSignsInAgainWhenTheNetworkComesBack() throws Exception {
        signIn("13911110003");
        final byte[] firstLogin = server.lastReceived(8592);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        ShadowLooper.idleMainLooper();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));

        assertTrue(UiTestSupport.waitFor(() -> server.lastReceived(8592) != firstLogin));
        assertTrue(UiTestSupport.waitFor(() -> MessageInterface.isFriLoggedIn()));
    }

    @Test
    public void feedbackFromSettingsReachesTheServer() throws Exception {
        MainActivity main = signIn("13911110004");
        FeedbackActivity feedback = UiTestSupport.fromSettings(main, R.id.layout_settings_feedback, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.EditText_Context_Info)).setText("Voice message plays twice");
        feedback.findViewById(R.id.Button_Feedback_OK).performClick();

        assertTrue(UiTestSupport.waitFor(() -> feedback.getString(R.string.setting_send_feedback_successed)
                .equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, server.suggestions().size());
        Map<String, String> kept = server.suggestions().get(0);
        assertEquals("Voice message plays twice", kept.get("content"));
        assertEquals("13911110004", kept.get("userid"));
    }

    /**
     * Job: the make-friends sign-up from the settings' row; after it, and after each new process
     * start and its sign-in, the row opens the make-friends settings, whose own card shows the name,
     * which the make-friends login at that sign-in fetched again.
     */
    @Test
    public void makeFriendsSignUpFromSettingsThenTheRowOpensItsSettings() throws Exception {
        MainActivity main = signIn("13911110006");
        UiTestSupport.signUpForMakeFriends(main, "Mei");
        UiTestSupport.fromSettings(main, R.id.layout_settings_yinyuan, FriendSettingUsingActivity.class);

        for (int start = 1; start <= 2; start++) {
            service = UiTestSupport.newProcessStart(service);
            MycardActivity card = UiTestSupport.ownCard(UiTestSupport.startScreen());
            assertEquals("Mei", ((TextView) card.findViewById(R.id.textview_nickname)).getText().toString());
            assertTrue(UiTestSupport.waitFor(() -> "Mei".equals(MakeFriendAccountFacade.getUserInfo().name)));
        }
    }

    /**
     * Job: privacy's SNS authority, "open to strangers" switched: the feed server keeps the new value,
     * the progress closes, and the screen opened again shows the kept value.
     */
    @Test
    public void theStrangersSettingReachesTheServerAndIsShownAgain() throws Exception {
        MainActivity main = signIn("13911110007");
        long self = MessageInterface.getSelfImid();
        assertTrue(UiTestSupport.waitFor(() -> MessageInterface.getThirdToken(1) != 0));
        // the feed token starts the app's own read of the setting: it ends before the switch
        assertTrue(UiTestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().endsWith("#chkConfigStrShow"))));
        SettingsSnsActivity sns = UiTestSupport.fromPrivacy(main, R.id.layout_sns_authority, SettingsSnsActivity.class);
        boolean open = !((CheckBox) sns.findViewById(R.id.checkbox_sns_open_stranger)).isChecked();
        sns.findViewById(R.id.layout_sns_open_stranger).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(UiTestSupport.waitFor(() -> !progress.isShowing()));
        assertFalse(sns.getString(R.string.setting_sns_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.feedAs(self, "Config-getStrShow", "[]").contains("\"data\":\"" + (open ? 1 : 0) + "\""));

        sns = UiTestSupport.fromPrivacy(main, R.id.layout_sns_authority, SettingsSnsActivity.class);
        assertEquals(open, ((CheckBox) sns.findViewById(R.id.checkbox_sns_open_stranger)).isChecked());
    }

    @Test
    public void theUpdateCheckOffersTheNewVersionAndDownloadsIt() throws Exception {
        server.setRelease("1.1", 2551, "Voice messages play once");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = signIn("13911110005");
        UpdateActivity update = UiTestSupport.fromSettings(main, R.id.layout_settings_update, UpdateActivity.class);
        update.findViewById(R.id.btn_update).performClick();

        assertTrue(UiTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TTAlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        TTAlertDialog offer = (TTAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(UiTestSupport.texts(offer.getWindow().getDecorView()).contains("Voice messages play once"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        File apk = new File(NetWorkUtil.getStoragePath() + "1.1.apk");
        assertTrue(UiTestSupport.waitFor(() -> apk.exists()));
        assertArrayEquals(server.releasePackage(), Files.readAllBytes(apk.toPath()));
    }

    /** The update's download fails (the server can't be reached), and the next try downloads it. */
    @Test
    public void aFailedUpdateDownloadCanBeTriedAgain() throws Exception {
        server.setRelease("1.2", 2552, "Calls ring louder");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = signIn("13911110009");
        UpdateActivity update = UiTestSupport.fromSettings(main, R.id.layout_settings_update, UpdateActivity.class);
        update.findViewById(R.id.btn_update).performClick();
        TTAlertDialog offer = newOffer(null);
        String host = System.getProperty("tt.http.host");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("tt.http.host", "127.0.0.1:" + closed.getLocalPort());
        }
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(UiTestSupport.waitFor(() -> update.getString(R.string.setting_update_download_fail).equals(ShadowToast.getTextOfLatestToast())));

        System.setProperty("tt.http.host", host);
        update.findViewById(R.id.btn_update).performClick();
        newOffer(offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File apk = new File(NetWorkUtil.getStoragePath() + "1.2.apk");
        assertTrue(UiTestSupport.waitFor(() -> apk.exists()));
        assertArrayEquals(server.releasePackage(), Files.readAllBytes(apk.toPath()));
    }

    /** The update check's offer of the new version, once shown (a dialog other than the last offer). */
    static TTAlertDialog newOffer(Dialog last) throws Exception {
        assertTrue(UiTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != last
                && ShadowDialog.getLatestDialog() instanceof TTAlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        return (TTAlertDialog) ShadowDialog.getLatestDialog();
    }
}

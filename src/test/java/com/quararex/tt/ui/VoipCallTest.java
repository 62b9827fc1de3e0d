package com.quararex.tt.ui;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.provider.CallLog;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.call.VoipCallActivity;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.voip.VoipApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** VoIP calls from the app's start, against the replacement server's paid VoIP service. */
@RunWith(RobolectricTestRunner.class)
public class VoipCallTest {

    static StubServer server;

    /** The server is there when the app starts, as its status is fetched from the start on. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(0, 0);
        System.setProperty("tt.server.port", String.valueOf(server.getPort()));
        System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
        System.clearProperty("tt.server.port");
        System.clearProperty("tt.http.host");
    }

    /**
     * Job: after the sign-in the server's VoIP status opens the VoIP items; with VoIP over the
     * mobile network a VoIP call from the call log's menu, the contacts' menu and a contact's card
     * ends in the no-credit answer on the call screen.
     */
    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class,
            RealTabHost.HostedParent.class})
    public void voipCallsEndInTheNoCreditAnswer() throws Exception {
        UiTestSupport.hostProviders();
        ServiceController<SndaTTService> service = UiTestSupport.startService();
        try {
            UiTestSupport.addContacts("Bob Baker", "13800000872");
            UiTestSupport.addCall("13900000873", CallLog.Calls.INCOMING_TYPE, 1700000000000L);
            MainActivity main = UiTestSupport.signInByPhone("13800000871", "secret123");
            assertTrue("the VoIP status", UiTestSupport.waitFor(() -> VoipApi.isVoipOpen()));
            SettingsVoipActivity settings = UiTestSupport.fromSettings(main, R.id.layout_setting_voip, SettingsVoipActivity.class);
            settings.findViewById(R.id.layout_voip_2g3g).performClick();
            settings.findViewById(R.id.btn_save).performClick();

            main.mTabHost.setCurrentTab(0);
            MainCalllogActivity calllog = (MainCalllogActivity) ((MainCallGroupActivity) main.getLocalActivityManager()
                    .getActivity("tab_call")).getLocalActivityManager().getActivity("MainCalllogActivity");
            ListView calls = (ListView) calllog.findViewById(R.id.list_calllog);
            UiTestSupport.waitFor(() -> DialerTest.rows(calls).contains("13900000873"));
            UiTestSupport.layOut(main);
            calls.getChildAt(DialerTest.rows(calls).indexOf("13900000873") - calls.getFirstVisiblePosition()).performLongClick();
            voipItem(main);
            noCreditAnswer();

            ListView contacts = UiTestSupport.contactsList(main);
            UiTestSupport.waitFor(() -> UiTestSupport.contactRow(main, contacts, "Bob Baker") != null);
            // the letter hint that the list's scroll shows goes a second later, and no menu opens while it shows
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            UiTestSupport.contactRow(main, contacts, "Bob Baker").performLongClick();
            voipItem(main);
            noCreditAnswer();

            ContactsDetails details = UiTestSupport.contactDetails(main, "Bob Baker");
            details.getLocalActivityManager().getActivity("tabcard").findViewById(R.id.btn_voip).performClick();
            noCreditAnswer();
        } finally {
            service.destroy();
        }
    }

    /** Picks the VoIP item of the menu that the long press opened. */
    static void voipItem(MainActivity main) {
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue("a menu opens", menu != null && menu.isShowing());
        DialerTest.clickItem(((AlertDialog) menu).getListView(), main.getString(R.string.imdroid_menu_voip_call));
    }

    /** The call screen that the VoIP call opens shows the no-credit answer; its cancel closes the call. */
    static void noCreditAnswer() throws Exception {
        VoipCallActivity screen = UiTestSupport.opened(VoipCallActivity.class);
        assertTrue("the no-credit answer", UiTestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof TTAlertDialog && d.isShowing()
                    && UiTestSupport.texts(d.getWindow().getDecorView()).contains(screen.getString(R.string.voip_no_money));
        }));
        ((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue("the call ends", UiTestSupport.waitFor(() -> screen.isFinishing() && CallCenter.getCallController().isIdleState()));
    }
}

package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.db.AccountWork;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.voip.VoipConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;

/** The More tab and the settings screens: rows open their screens, switches write their settings. */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingsTest {

    @Before
    public void signIn() {
        ContactProfile self = new ContactProfile();
        self.updateTime = 1001L;
        AccountWork.saveAccountInfo(self);
    }

    static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c, new Intent()).setup().get();
    }

    static void assertOpens(Activity a, int row, Class<?> screen) {
        a.findViewById(row).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(a.getResources().getResourceEntryName(row), screen.getName(),
                next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void moreTabAndSettingsRowsOpenTheirScreens() {
        MainMoreActivity more = start(MainMoreActivity.class);
        assertOpens(more, R.id.more_settings_btn, SettingsActivity.class);
        assertOpens(more, R.id.btn_title_view_msg, ViewTTSystemMessage.class);

        SettingsActivity settings = start(SettingsActivity.class);
        assertOpens(settings, R.id.layout_settings_contacts, ContactsSettingsActivity.class);
        assertOpens(settings, R.id.layout_settings_invite, ShareAndInviteActivity.class);
        assertOpens(settings, R.id.layout_settings_feedback, FeedbackActivity.class);
        assertOpens(settings, R.id.layout_settings_update, UpdateActivity.class);
        assertOpens(settings, R.id.layout_settings_soundtest, SoundTestActivity.class);
        assertOpens(settings, R.id.layout_settings_more, SettingsBasicActivity.class);
        assertOpens(settings, R.id.layout_settings_quick_dial, DialSettingsActivity.class);
        assertOpens(settings, R.id.layout_setting_voip, SettingsVoipActivity.class);
        assertOpens(settings, R.id.layout_settings_ttcall_stats, TTCallStatsActivity.class);

        SettingsBasicActivity basic = start(SettingsBasicActivity.class);
        assertOpens(basic, R.id.layout_settings_display, DisplaySettingsActivity.class);
        assertOpens(basic, R.id.layout_settings_sound, SoundSettingsActivity.class);

        DialSettingsActivity dial = start(DialSettingsActivity.class);
        assertOpens(dial, R.id.layout_setting_ip_call, IpDialSettingActivity.class);
    }

    /** Whether the tab's view shows on the main screen laid out at 480x800. */
    static boolean shown(MainActivity main, Activity tab, int id) {
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return tab.findViewById(id).isShown();
    }

    /**
     * Job: the More tab after the phone sign-in, VoIP off as on a new install, shows no free-credit
     * button; its ad picture opens the free-credit page, which the server serves; with VoIP on the
     * button shows and opens the credit page, which shows the account with no credit.
     */
    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
    public void moreTabFreeCredit() throws Exception {
        StubServer server = new StubServer(0, 0);
        System.setProperty("tt.server.port", String.valueOf(server.getPort()));
        System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
        VoipConfig.getInstance().setVoipFlags(false, false);
        ServiceController<SndaTTService> service = UiTestSupport.startService();
        try {
            MainActivity main = UiTestSupport.signInByPhone("13800000661", "secret123");
            main.mTabHost.setCurrentTabByTag("tab_more");
            Activity more = main.getLocalActivityManager().getActivity("tab_more");
            assertFalse("no free-credit button", shown(main, more, R.id.more_tongbao_btn));

            more.findViewById(R.id.recommend_ad_iv).performClick();
            TongbaoActivity page = UiTestSupport.opened(TongbaoActivity.class);
            String url = shadowOf((WebView) page.findViewById(R.id.webview_content)).getLastLoadedUrl();
            assertTrue(url, url.contains("/user/mobileinvite?"));
            try (InputStream in = new URL(url).openStream()) {
                String html = new String(in.readAllBytes(), "UTF-8");
                assertTrue(html, html.contains("Free credit") && html.contains("Account " + MessageInterface.getSelfImid()));
            }

            VoipConfig.getInstance().setVoipFlags(true, false);
            main.mTabHost.setCurrentTabByTag("tab_call");
            main.mTabHost.setCurrentTabByTag("tab_more");
            assertTrue("the free-credit button", shown(main, more, R.id.more_tongbao_btn));
            more.findViewById(R.id.more_tongbao_btn).performClick();
            page = UiTestSupport.opened(TongbaoActivity.class);
            url = shadowOf((WebView) page.findViewById(R.id.webview_content)).getLastLoadedUrl();
            try (InputStream in = new URL(url).openStream()) {
                String html = new String(in.readAllBytes(), "UTF-8");
                assertTrue(html, html.contains("Account " + MessageInterface.getSelfImid() + ": call credit 0."));
            }
        } finally {
            VoipConfig.getInstance().setVoipFlags(false, false);
            service.destroy();
            server.close();
            System.clearProperty("tt.server.port");
            System.clearProperty("tt.http.host");
        }
    }

    @Test
    public void settingSwitchesWriteTheirPreferences() {
        FriendSettings friend = FriendSettings.getInstance();
        boolean msgSound = friend.isMsgNtfSound();
        start(SoundSettingsActivity.class).findViewById(R.id.layout_msg_sound).performClick();
        assertEquals(!msgSound, FriendSettings.getInstance().isMsgNtfSound());

        boolean vibrate = friend.isKeyboardVibrate();
        start(DialSettingsActivity.class).findViewById(R.id.layout_keyboard_vibrate).performClick();
        assertEquals(!vibrate, FriendSettings.getInstance().isKeyboardVibrate());

        com.quararex.tt.settings.AppSettings app = com.quararex.tt.settings.AppSettings.getInstance();
        boolean crank = app.isPreventCrankCall();
        start(SettingsPrivacyActivity.class).findViewById(R.id.layout_prevent_crank_call).performClick();
        assertEquals(!crank, app.isPreventCrankCall());

        boolean wifiOnly = app.isVoipWifiOnly();
        SettingsVoipActivity voip = start(SettingsVoipActivity.class);
        voip.findViewById(wifiOnly ? R.id.layout_voip_2g3g : R.id.layout_voip_wifi).performClick();
        assertEquals("kept until saved", wifiOnly, app.isVoipWifiOnly());
        voip.findViewById(R.id.btn_save).performClick();
        assertEquals(!wifiOnly, app.isVoipWifiOnly());

        boolean photo = com.quararex.tt.util.AppSettings.getInstance().isShowPhoto();
        start(DisplaySettingsActivity.class).findViewById(R.id.layout_show_photo).performClick();
        assertNotEquals(photo, com.quararex.tt.util.AppSettings.getInstance().isShowPhoto());
    }

    @Test
    public void ipDialSwitchAndSoundModeChoicesAreKept() {
        IpDialSettingActivity ip = start(IpDialSettingActivity.class);
        android.widget.ListView rows = (android.widget.ListView) ip.findViewById(R.id.ipcall_setting_list);
        rows.performItemClick(null, 0, 0);
        com.quararex.tt.baseui.TTAlertDialog dialog =
                (com.quararex.tt.baseui.TTAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        DialerTest.clickItem(dialog.getListView(), "On for all calls");
        assertEquals(1, ip.getSharedPreferences("ip_dial_database", 0).getInt("dialswitch", 2));

        SoundTestActivity sound = start(SoundTestActivity.class);
        int mode = com.quararex.tt.settings.AppSettings.getInstance().getVoiceMode() == 1 ? 3 : 1;
        sound.findViewById(mode == 1 ? R.id.layout_compatibility_mode : R.id.layout_extended_mode).performClick();
        sound.findViewById(R.id.test_end).performClick();
        assertEquals(mode, com.quararex.tt.settings.AppSettings.getInstance().getVoiceMode());
        org.junit.Assert.assertTrue(sound.isFinishing());
    }
}

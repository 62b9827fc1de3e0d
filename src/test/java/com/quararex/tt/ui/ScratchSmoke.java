package com.quararex.tt.ui;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScratchSmoke {
    static final String[] NAMES = {"ui.TTDetailsActivity"};
    static final String[] NAMES0 = {
        "ui.FirstLoginActivity","auth.ui.LoginActivity","auth.ui.RegisterActivity","auth.ui.SmsCodeActivity","auth.ui.PasswordSetActivity",
        "auth.ui.PasswordForgetActivity","auth.ui.PasswordChangeActivity","auth.ui.CompleteActivity","auth.ui.CountryTipActivity","auth.ui.FaqActivity","auth.ui.AgreementActivity",
        "ui.SelectCountryCodeActivity","ui.RegInfoActivity","ui.FirstGuideActivity","ui.FirstIntroductionActivity",
        "ui.AuthenticationChooseActivity","ui.AuthenticationPhoneActivity","ui.AuthenticationPadActivity","ui.AuthenticationCodeActivity","ui.AuthenticationBfActivity","ui.AuthenticationFaqActivity","ui.BfChangePwdActivity","ui.KickOutActivity",
        "ui.MainMoreActivity","ui.SettingsActivity","ui.SettingsNewActivity","ui.SettingsBasicActivity","ui.SettingsPrivacyActivity","ui.SettingsSnsActivity","ui.SettingsSnsSingleActivity","ui.SettingsVoipActivity","ui.SettingsHelpActivity","ui.DisplaySettingsActivity","ui.DialSettingsActivity","ui.ContactsSettingsActivity","ui.IpDialSettingActivity","ui.SoundTestActivity","ui.SoundSettingsActivity","ui.TTCallStatsActivity",
        "ui.AboutActivity","ui.FeedbackActivity","ui.UpdateActivity","ui.ViewTTSystemMessage","ui.TTDetailsActivity","ui.ScreenCoverActivity",
        "ui.InviteFriend","ui.InviteSMSActivity","ui.ShareAndInviteActivity","ui.ShareForTongbaoActivity","ui.TongbaoActivity","ui.HungupPhoneInviteActivity","cropimage.CropActivity"};

    @Test
    public void all() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String n : NAMES) {
            try {
                Class<? extends Activity> c = Class.forName("com.quararex.tt." + n).asSubclass(Activity.class);
                Robolectric.buildActivity(c, new Intent()).setup().get();
                ShadowLooper.idleMainLooper();
                sb.append("OK ").append(n).append('\n');
            } catch (Throwable t) {
                Throwable r = t; while (r.getCause() != null) r = r.getCause();
                StackTraceElement[] st = r.getStackTrace();
                String where = "";
                for (StackTraceElement e : st) if (e.getClassName().startsWith("com.quararex")) { where = e.toString(); break; }
                if (n.contains("TTDetails")) t.printStackTrace(System.out);
                sb.append("FAIL ").append(n).append(": ").append(r).append(" @ ").append(where).append('\n');
            }
        }
        System.out.println("SMOKE\n" + sb);
    }
}

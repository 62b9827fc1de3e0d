package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.quararex.tt.R;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.SystemUtils;
import com.quararex.tt.voip.VoipApi;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Invites by SMS and the share screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InviteShareTest.PhoneSmsManager.class)
public class InviteShareTest {

    @org.junit.Before
    public void noSmsYet() {
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
    }

    /** The host's SMS service, which Robolectric lacks, divides a text into parts of 160 characters. */
    @Implements(SmsManager.class)
    public static class PhoneSmsManager extends ShadowSmsManager {
        @Implementation
        protected ArrayList<String> divideMessage(String text) {
            ArrayList<String> parts = new ArrayList<String>();
            for (int i = 0; i < text.length(); i += 160) {
                parts.add(text.substring(i, Math.min(text.length(), i + 160)));
            }
            return parts;
        }
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static ShadowSmsManager.TextMultipartParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    @Test
    public void inviteSmsIsSentToTheNumber() {
        ShareForTongbaoActivity list = start(ShareForTongbaoActivity.class, new Intent());
        SystemUtils.startInviteSms(list, "13900000009", 3);
        Intent started = nextStarted(list);
        InviteSMSActivity invite = start(InviteSMSActivity.class, started);
        ((EditText) invite.findViewById(R.id.edittext_sms)).setText("join me ");
        invite.findViewById(R.id.Btn_Invite_OK).performClick();

        ShadowSmsManager.TextMultipartParams sms = lastSms();
        assertNotNull("an SMS was sent", sms);
        assertEquals("13900000009", sms.getDestinationAddress());
        assertTrue(String.join("", sms.getParts()).startsWith("join me "));
        assertTrue(invite.isFinishing());
    }

    @Test
    public void hangupInviteSendsTheInviteAndRemembersDontShowAgain() {
        HungupPhoneInviteActivity dialog = start(HungupPhoneInviteActivity.class,
                new Intent().putExtra("OTHER_NUM", "13900000008"));
        dialog.findViewById(R.id.checkbox_show_ever).performClick();
        assertFalse(AppPreferences.inviteDialogShow);
        dialog.findViewById(R.id.Btn_addGroup_OK).performClick();
        assertEquals("13900000008", lastSms().getDestinationAddress());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void shareAndInviteLeadsToTheFriendInvite() {
        ShareAndInviteActivity share = start(ShareAndInviteActivity.class, new Intent());
        share.findViewById(R.id.share_with_invite).performClick();
        Intent next = nextStarted(share);
        assertEquals(InviteFriend.class.getName(), next.getComponent().getClassName());

        InviteFriend invite = start(InviteFriend.class, next);
        invite.findViewById(R.id.layout_invite_multi).performClick();
        assertEquals(invite.getString(R.string.invite_sms_no_friend_select), ShadowToast.getTextOfLatestToast());
        assertFalse(invite.isFinishing());
    }

    @Test
    public void tongbaoRechargeOpensTheStatusPageAndItsShareOpensTheShareScreen() throws Exception {
        AppPreferences.getInstance().setRegisterStatus(true);
        TongbaoActivity tongbao = start(TongbaoActivity.class, new Intent().putExtra("RECHARGE", true));
        WebView web = (WebView) tongbao.findViewById(R.id.webview_content);
        assertEquals(VoipApi.buildStatusUrl(), shadowOf(web).getLastLoadedUrl());

        Object bridge = shadowOf(web).getJavascriptInterface("tongbao2app");
        bridge.getClass().getMethod("onshareclick", String.class).invoke(bridge, "http://share.example/t");
        Intent next = nextStarted(tongbao);
        assertEquals(ShareForTongbaoActivity.class.getName(), next.getComponent().getClassName());

        ShareForTongbaoActivity shareTb = start(ShareForTongbaoActivity.class, next);
        shareTb.findViewById(R.id.share_with_other).performClick();
        Intent chooser = null;
        for (int i = 0; i < 3000 && chooser == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            chooser = nextStarted(shareTb);
        }
        assertNotNull("the share chooser opened", chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                shareTb.getString(R.string.share_tongbao_defauttext)));
    }
}

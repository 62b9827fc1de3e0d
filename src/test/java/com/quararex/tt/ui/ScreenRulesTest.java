package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.tt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The input checks and branches of the authentication, feedback, invite and call cover screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InviteShareTest.PhoneSmsManager.class)
public class ScreenRulesTest {

    @org.junit.Before
    public void noSmsYet() {
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @Test
    public void feedbackRefusesAnEmptyText() {
        FeedbackActivity feedback = start(FeedbackActivity.class, new Intent());
        feedback.findViewById(R.id.Button_Feedback_OK).performClick();
        assertEquals(feedback.getString(R.string.setting_no_info_prompt), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.m_bSending);
    }

    @Test
    public void inviteSmsWithAnEmptyTextIsNotSent() {
        InviteSMSActivity invite = start(InviteSMSActivity.class, new Intent().putExtra("OTHER_NUM", "13900000007"));
        ((EditText) invite.findViewById(R.id.edittext_sms)).setText("");
        invite.findViewById(R.id.Btn_Invite_OK).performClick();
        assertEquals(invite.getString(R.string.invite_sms_null_prompt), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
        assertFalse(invite.isFinishing());
    }

    @Test
    public void phoneAuthenticationRefusesANumberWithALetter() {
        AuthenticationPhoneActivity phone = start(AuthenticationPhoneActivity.class, new Intent());
        ((EditText) phone.findViewById(R.id.edit_phone_number)).setText("1380000a003");
        phone.findViewById(R.id.phone_next_check).performClick();
        assertEquals(phone.getString(R.string.wrong_phone_number), ShadowToast.getTextOfLatestToast());
        assertFalse(phone.isFinishing());
    }

    @Test
    public void padRefusesALeadingZeroAndAShortChineseNumber() {
        AuthenticationPadActivity pad = start(AuthenticationPadActivity.class, new Intent());
        TextView error = (TextView) pad.findViewById(R.id.textview_error);
        ((EditText) pad.findViewById(R.id.edit_phone_number)).setText("013800000001");
        pad.findViewById(R.id.pad_next_check).performClick();
        assertEquals(pad.getString(R.string.newoa_prompt_zeroplus), error.getText().toString());
        ((EditText) pad.findViewById(R.id.edit_phone_number)).setText("1380000");
        pad.findViewById(R.id.pad_next_check).performClick();
        assertEquals(pad.getString(R.string.newoa_prompt_short), error.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void codeScreenRefusesAnEmptyCode() {
        AuthenticationCodeActivity code = start(AuthenticationCodeActivity.class,
                new Intent().putExtra("number", "9012345678").putExtra("code", "81"));
        code.findViewById(R.id.next_code_check).performClick();
        assertEquals(code.getString(R.string.code_cannot_be_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callCoverClosesWhenNoCallDarkensTheScreen() {
        ScreenCoverActivity cover = start(ScreenCoverActivity.class, new Intent());
        assertTrue(cover.isFinishing());
    }
}

package com.quararex.tt.auth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.ui.FirstLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The checks and branches that registration, the SMS code and the password reset rest on. */
@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {

    static RegisterActivity register(String number, String password) {
        RegisterActivity reg = SignInFlowTest.start(RegisterActivity.class, new Intent().putExtra("number", ""));
        ((EditText) reg.findViewById(R.id.edit_phone_number)).setText(number);
        ((EditText) reg.findViewById(R.id.edit_password)).setText(password);
        reg.findViewById(R.id.btn_next).performClick();
        return reg;
    }

    static String error(RegisterActivity reg) {
        TextView error = (TextView) reg.findViewById(R.id.textview_error);
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    @Test
    public void registerRefusesAnEmptyNumberWithoutAsking() {
        RegisterActivity reg = register("  ", "qaz8wsx2");
        assertEquals(reg.getString(R.string.newoa_prompt_nonumber), error(reg));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void registerRefusesANumberThatDoesNotStartWithOne() {
        RegisterActivity reg = register("23800000001", "qaz8wsx2");
        assertEquals(reg.getString(R.string.newoa_prompt_start_one), error(reg));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void registerRefusesARunOfDigitsAsPassword() {
        RegisterActivity reg = register("13800000001", "123456");
        assertEquals(reg.getString(R.string.newoa_prompt_password_weak), error(reg));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void registerOffersLoginForAKnownNumber() throws Exception {
        com.renvanex.woa.WoaPlugin.signInBySms(org.robolectric.RuntimeEnvironment.getApplication(), "13800000005", "oldpass1");
        RegisterActivity reg = register("13800000005", "qaz8wsx2");
        SignInFlowTest.confirmLatestDialog();
        SignInFlowTest.confirmLatestDialog();
        Intent login = shadowOf(reg).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13800000005", login.getStringExtra("number"));
    }

    @Test
    public void forgottenPasswordOfAnUnknownNumberOffersRegistration() {
        PasswordForgetActivity forget = SignInFlowTest.start(PasswordForgetActivity.class,
                new Intent().putExtra("number", "13800000006").putExtra("type", 1));
        forget.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();
        SignInFlowTest.confirmLatestDialog();
        Intent reg = shadowOf(forget).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), reg.getComponent().getClassName());
        assertEquals("13800000006", reg.getStringExtra("number"));
        assertTrue(forget.isFinishing());
    }

    @Test
    public void aWrongSmsCodeIsReportedAndMayBeRetyped() throws Exception {
        SmsCodeActivity sms = SignInFlowTest.start(SmsCodeActivity.class, new Intent()
                .putExtra("number", "13800000007").putExtra("password", "qaz8wsx2").putExtra("type", 1));
        ShadowLooper.idleMainLooper();
        String code = SignInFlowTest.pendingCode("13800000007");
        ((EditText) sms.findViewById(R.id.edit_code_number)).setText(code.equals("000000") ? "111111" : "000000");
        sms.findViewById(R.id.next_code_check).performClick();
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
        assertFalse(sms.submitting);
        assertFalse(SignInFlowTest.woa().contains("acct_13800000007"));
        assertTrue(ShadowToast.shownToastCount() > 0);
        assertFalse(sms.isFinishing());
    }

    @Test
    public void kickedOutFirstLoginTellsWhy() {
        FirstLoginActivity first = SignInFlowTest.start(FirstLoginActivity.class,
                new Intent().putExtra("is_kickout", true));
        TTAlertDialog dialog = (TTAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), first.getString(R.string.dialog_kickout_title)));
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }
}

package com.quararex.tt.auth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.ui.FirstLoginActivity;
import com.quararex.tt.ui.UiTestSupport;
import com.quararex.tt.ui.WelcomeActivity;
import com.renvanex.woa.WoaPlugin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowActivity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

/** First run and sign-in: the first login screen, registration, the SMS code and the password. */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {

    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static void confirmLatestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog shows", d);
        ((com.quararex.tt.baseui.TTAlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static SharedPreferences woa() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(WoaPlugin.PREFS, Context.MODE_PRIVATE);
    }

    /** The code that the account stand-in keeps for the SMS it would have sent to mobile. */
    static String pendingCode(String mobile) throws Exception {
        for (Map.Entry<String, ?> e : woa().getAll().entrySet()) {
            if (e.getKey().startsWith("sms_")) {
                JSONObject o = new JSONObject((String) e.getValue());
                if (mobile.equals(o.getString("mobile"))) return o.getString("code");
            }
        }
        return null;
    }

    static void enterCode(SmsCodeActivity sms, String mobile) throws Exception {
        String code = pendingCode(mobile);
        assertNotNull("an SMS code was requested", code);
        ((EditText) sms.findViewById(R.id.edit_code_number)).setText(code);
        sms.findViewById(R.id.next_code_check).performClick();
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstLoginButtonsOpenRegisterAndPhoneLogin() {
        FirstLoginActivity first = start(FirstLoginActivity.class, new Intent());
        first.findViewById(R.id.btn_register).performClick();
        Intent reg = shadowOf(first).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), reg.getComponent().getClassName());
        assertTrue(first.isFinishing());

        FirstLoginActivity again = start(FirstLoginActivity.class, new Intent());
        again.findViewById(R.id.btn_login_phone).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** The eye shows the password; the keyboard is still asked for text, as before the tap. */
    @Test
    public void theEyeShowsThePasswordAndKeepsTheTextKeyboard() {
        Activity[] screens = {start(RegisterActivity.class, new Intent().putExtra("number", "")),
                start(PasswordSetActivity.class, new Intent()), start(PasswordChangeActivity.class, new Intent())};
        for (Activity screen : screens) {
            EditText password = (EditText) screen.findViewById(R.id.edit_password);
            password.setText("qaz8wsx2");
            screen.findViewById(R.id.image_see).performClick();
            assertTrue(!(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod));
            android.view.inputmethod.EditorInfo keyboard = new android.view.inputmethod.EditorInfo();
            password.onCreateInputConnection(keyboard);
            assertEquals(screen.getClass().getSimpleName(), android.text.InputType.TYPE_CLASS_TEXT,
                    keyboard.inputType & android.text.InputType.TYPE_MASK_CLASS);
        }
    }

    @Test
    public void registerVerifiesTheSmsCodeAndOpensTheAccount() throws Exception {
        String mobile = "13800000001";
        RegisterActivity reg = start(RegisterActivity.class, new Intent().putExtra("number", ""));
        ((EditText) reg.findViewById(R.id.edit_phone_number)).setText(mobile);
        ((EditText) reg.findViewById(R.id.edit_password)).setText("qaz8wsx2");
        reg.findViewById(R.id.btn_next).performClick();
        confirmLatestDialog();

        ShadowActivity.IntentForResult next = shadowOf(reg).getNextStartedActivityForResult();
        assertEquals(SmsCodeActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(100, next.requestCode);
        assertEquals(1, next.intent.getIntExtra("type", 0));
        assertEquals(mobile, next.intent.getStringExtra("number"));

        HttpServer auth = sessionServer(mobile);
        try {
            SmsCodeActivity sms = start(SmsCodeActivity.class, next.intent);
            ShadowLooper.idleMainLooper();
            enterCode(sms, mobile);
            assertTrue("the account stand-in opened the account", woa().contains("acct_" + mobile));

            ShadowActivity.IntentForResult complete = null;
            for (int i = 0; i < 3000 && complete == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
                complete = shadowOf(sms).getNextStartedActivityForResult();
            }
            assertNotNull("the session was checked", complete);
            assertEquals(CompleteActivity.class.getName(), complete.intent.getComponent().getClassName());
            assertEquals(mobile, complete.intent.getStringExtra("number"));
            assertEquals("pcode-1", complete.intent.getStringExtra("token"));
        } finally {
            System.clearProperty("tt.http.host");
            auth.stop(0);
        }
    }

    /** The session check of the sign-in servers, on 127.0.0.1: the session proves the mobile number. */
    static HttpServer sessionServer(final String mobile) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/checksession.php", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                byte[] out = ("{\"result\":0,\"sndaId\":100000001,\"pfx\":\"\",\"mobile\":\"" + mobile
                        + "\",\"pcode\":\"pcode-1\",\"token\":\"t\",\"rcode\":0}").getBytes("UTF-8");
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
                ex.getResponseBody().close();
            }
        });
        server.start();
        System.setProperty("tt.http.host", "127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /**
     * Job: a new user's sign-up, from the app's start, asks for the code by a voice call once the
     * code was sent: the call is placed (dialog 202); asked again when the button is back, within
     * the minute, it is too frequent (204).
     */
    @Test
    public void signUpCodeByVoiceCallIsPlacedThenTooFrequent() throws Exception {
        StubServer server = new StubServer(0, 0);
        System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
        try {
            FirstLoginActivity first = start(FirstLoginActivity.class,
                    shadowOf(start(WelcomeActivity.class, new Intent())).getNextStartedActivity());
            first.findViewById(R.id.btn_register).performClick();
            RegisterActivity reg = start(RegisterActivity.class, shadowOf(first).getNextStartedActivity());
            ((EditText) reg.findViewById(R.id.edit_phone_number)).setText("13800000085");
            ((EditText) reg.findViewById(R.id.edit_password)).setText("qaz8wsx2");
            reg.findViewById(R.id.btn_next).performClick();
            confirmLatestDialog();
            SmsCodeActivity sms = start(SmsCodeActivity.class, shadowOf(reg).getNextStartedActivityForResult().intent);
            for (int answer : new int[] {202, 204}) {
                View call = sms.findViewById(R.id.btn_get_call);
                assertTrue(UiTestSupport.waitFor(() -> call.getVisibility() == View.VISIBLE && call.isEnabled()));
                call.performClick();
                confirmLatestDialog();
                assertTrue(UiTestSupport.waitFor(() -> shadowOf(sms).getDialogById(answer) != null
                        && shadowOf(sms).getDialogById(answer).isShowing()));
                confirmLatestDialog();
                ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
            }
        } finally {
            System.clearProperty("tt.http.host");
            server.close();
        }
    }

    @Test
    public void forgottenPasswordIsResetThroughTheSmsCode() throws Exception {
        String mobile = "13800000002";
        WoaPlugin.signInBySms(RuntimeEnvironment.getApplication(), mobile, "oldpass1");
        String before = woa().getString("acct_" + mobile, null);

        PasswordForgetActivity forget = start(PasswordForgetActivity.class,
                new Intent().putExtra("number", mobile).putExtra("type", 1));
        forget.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();
        confirmLatestDialog();
        ShadowActivity.IntentForResult next = shadowOf(forget).getNextStartedActivityForResult();
        assertEquals(SmsCodeActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(4, next.intent.getIntExtra("type", 0));

        SmsCodeActivity sms = start(SmsCodeActivity.class, next.intent);
        ShadowLooper.idleMainLooper();
        enterCode(sms, mobile);
        ShadowActivity.IntentForResult set = shadowOf(sms).getNextStartedActivityForResult();
        assertEquals(PasswordSetActivity.class.getName(), set.intent.getComponent().getClassName());

        PasswordSetActivity pwd = start(PasswordSetActivity.class, set.intent);
        ((EditText) pwd.findViewById(R.id.edit_password)).setText("newpass22");
        pwd.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(203, shadowOf(pwd).getResultCode());
        assertTrue(pwd.isFinishing());
        assertNotEquals(before, woa().getString("acct_" + mobile, null));
    }

    @Test
    public void registerLinksOpenTheAgreementAndTheFaq() {
        RegisterActivity reg = start(RegisterActivity.class, new Intent().putExtra("number", ""));
        reg.findViewById(R.id.textview_agree).performClick();
        Intent agreement = shadowOf(reg).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
        AgreementActivity terms = start(AgreementActivity.class, agreement);
        assertTrue(shadowOf((android.webkit.WebView) terms.findViewById(R.id.webview_agreement))
                .getLastLoadedUrl().startsWith("http://help.example/lic/"));

        reg.findViewById(R.id.textview_problem).performClick();
        Intent faq = shadowOf(reg).getNextStartedActivity();
        assertEquals(FaqActivity.class.getName(), faq.getComponent().getClassName());
        FaqActivity help = start(FaqActivity.class, faq);
        assertTrue(shadowOf((android.webkit.WebView) help.findViewById(R.id.webview_faq))
                .getLastLoadedUrl().startsWith("http://help.example/userhelp/"));
        help.findViewById(R.id.btn_feedback).performClick();
        assertEquals(com.quararex.tt.ui.FeedbackActivity.class.getName(),
                shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordChangeChecksTheOldPasswordThenSetsTheNewOne() {
        String mobile = "13800000008";
        WoaPlugin.signInBySms(RuntimeEnvironment.getApplication(), mobile, "oldpass1");
        com.quararex.tt.util.AppPreferences.getInstance().setOwnNumber(RuntimeEnvironment.getApplication(), mobile);
        String before = woa().getString("acct_" + mobile, null);

        PasswordChangeActivity change = start(PasswordChangeActivity.class, new Intent());
        ((EditText) change.findViewById(R.id.edit_old_password)).setText("oldpass1");
        ((EditText) change.findViewById(R.id.edit_password)).setText("newpass22");
        change.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();
        assertTrue(change.isFinishing());
        assertEquals(change.getString(R.string.password_change_success),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNotEquals(before, woa().getString("acct_" + mobile, null));
    }
}

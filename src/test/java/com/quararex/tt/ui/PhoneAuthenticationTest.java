package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.AlphabetListView;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.util.AppSettings;
import com.renvanex.woa.android.Country;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Phone authentication: the chooser, the pad and phone number screens, the code and Bf screens, the kick-out. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAuthenticationTest {

    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @Test
    public void padTakesTheChosenCountryAndOpensTheCodeScreen() {
        AuthenticationChooseActivity choose = start(AuthenticationChooseActivity.class, new Intent());
        choose.findViewById(R.id.pad_auth).performClick();
        AuthenticationPadActivity pad = start(AuthenticationPadActivity.class, shadowOf(choose).getNextStartedActivity());

        pad.findViewById(R.id.select_country).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(pad).getNextStartedActivityForResult();
        SelectCountryCodeActivity select = start(SelectCountryCodeActivity.class, pick.intent);
        AlphabetListView list = (AlphabetListView) select.findViewById(R.id.alphabetListView);
        ListAdapter adapter = list.listView.getAdapter();
        int row = -1;
        for (int i = 0; i < adapter.getCount() && row < 0; i++) {
            if ("81".equals(((Country) adapter.getItem(i)).getCode())) row = i;
        }
        adapter.getView(row, null, list.listView).performClick();
        assertTrue(select.isFinishing());
        assertEquals(AuthenticationPadActivity.RESUlT_CODE_COUNTRY, shadowOf(select).getResultCode());
        Intent chosen = shadowOf(select).getResultIntent();
        assertEquals("81", chosen.getStringExtra("code"));
        shadowOf(pad).receiveResult(pick.intent, shadowOf(select).getResultCode(), chosen);
        assertEquals("+81", ((TextView) pad.findViewById(R.id.select_country)).getText().toString());

        ((EditText) pad.findViewById(R.id.edit_phone_number)).setText("9012345678");
        pad.findViewById(R.id.pad_next_check).performClick();
        ((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult code = shadowOf(pad).getNextStartedActivityForResult();
        assertEquals(AuthenticationCodeActivity.class.getName(), code.intent.getComponent().getClassName());
        assertEquals("9012345678", code.intent.getStringExtra("number"));
        assertEquals("81", code.intent.getStringExtra("code"));
        assertEquals("81-9012345678", AppSettings.getInstance().getAccount(pad));
    }

    @Test
    public void phoneScreenKeepsTheNumberAndCloses() {
        AuthenticationChooseActivity choose = start(AuthenticationChooseActivity.class, new Intent());
        choose.findViewById(R.id.phone_auth).performClick();
        AuthenticationPhoneActivity phone = start(AuthenticationPhoneActivity.class, shadowOf(choose).getNextStartedActivity());
        assertTrue(choose.isFinishing());

        ((EditText) phone.findViewById(R.id.edit_phone_number)).setText("13800000003");
        phone.findViewById(R.id.phone_next_check).performClick();
        assertTrue(phone.isFinishing());
        assertTrue(AppSettings.getInstance().getAccount(phone).endsWith("-13800000003"));
    }

    @Test
    public void rejectedNumbersLeaveTheStoredAccount() {
        AuthenticationPhoneActivity phone = start(AuthenticationPhoneActivity.class, new Intent());
        ((EditText) phone.findViewById(R.id.edit_phone_number)).setText("13800000005");
        phone.findViewById(R.id.phone_next_check).performClick();
        String account = AppSettings.getInstance().getAccount(phone);
        phone = start(AuthenticationPhoneActivity.class, new Intent());
        ((EditText) phone.findViewById(R.id.edit_phone_number)).setText("");
        phone.findViewById(R.id.phone_next_check).performClick();
        AuthenticationPadActivity pad = start(AuthenticationPadActivity.class, new Intent());
        ((EditText) pad.findViewById(R.id.edit_phone_number)).setText("0123");
        pad.findViewById(R.id.pad_next_check).performClick();
        assertFalse(phone.isFinishing());
        assertEquals(account, AppSettings.getInstance().getAccount(phone));
    }

    @Test
    public void codeScreenSkipClosesThePad() {
        AuthenticationCodeActivity code = start(AuthenticationCodeActivity.class,
                new Intent().putExtra("number", "9012345678").putExtra("code", "81"));
        code.findViewById(R.id.textview_skip).performClick();
        assertTrue(code.isFinishing());
        assertEquals(AuthenticationPadActivity.RESUlT_CODE_CLOSE, shadowOf(code).getResultCode());
    }

    @Test
    public void bfSignInEndsWhenTheServiceReportsTheLogin() {
        AuthenticationBfActivity bf = start(AuthenticationBfActivity.class, new Intent());
        ((EditText) bf.findViewById(R.id.edit_phone_number)).setText("13800000004");
        ((EditText) bf.findViewById(R.id.edit_password)).setText("secret9");
        bf.findViewById(R.id.login_next_check).performClick();
        DataCenter.notifyDataChange(16, 1, null);
        ShadowLooper.idleMainLooper();
        assertTrue(bf.isFinishing());
        assertEquals(20, shadowOf(bf).getResultCode());
    }

    @Test
    public void kickOutReturnsToTheMainScreen() {
        KickOutActivity kick = start(KickOutActivity.class, new Intent());
        kick.findViewById(R.id.btn_start).performClick();
        Intent main = shadowOf(kick).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("is_kickout", false));
        assertTrue(kick.isFinishing());
    }
}

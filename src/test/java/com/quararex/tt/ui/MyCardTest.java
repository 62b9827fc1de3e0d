package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.service.NewOAUtil;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCardTest {

    @Test
    public void theSignatureCannotBeEditedWhileOffline() {
        MyCardEditActivity card = Robolectric.buildActivity(MyCardEditActivity.class).setup().get();
        card.findViewById(R.id.textview_sign_name).performClick();
        assertEquals(card.getString(R.string.self_update_prompt), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Job: after the phone sign-in, More -> my card shows the signed-in number. */
    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
    public void myCardShowsTheNumberOfThePhoneSignIn() throws Exception {
        StubServer server = new StubServer(0, 0);
        System.setProperty("tt.server.port", String.valueOf(server.getPort()));
        System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
        try {
            UiTestSupport.startService();
            MainActivity main = UiTestSupport.signInByPhone("13800000005", "secret123");
            main.mTabHost.setCurrentTabByTag("tab_more");
            main.getLocalActivityManager().getActivity("tab_more").findViewById(R.id.more_mycard_btn).performClick();
            MyCardEditActivity card = Robolectric.buildActivity(MyCardEditActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            assertEquals(NewOAUtil.getDisplayAccount("13800000005"),
                    ((TextView) card.findViewById(R.id.textview_contact_number)).getText().toString());
        } finally {
            server.close();
            System.clearProperty("tt.server.port");
            System.clearProperty("tt.http.host");
        }
    }

    private static MyCardActivity openCard() {
        // as ActivityUtils.openMyCard starts it from the settings' card button
        AppSettings.getInstance().saveAccount(RuntimeEnvironment.getApplication(), "13900000009");
        return Robolectric.buildActivity(MyCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCardActivity.class)).setup().get();
    }

    @Test
    public void anUnregisteredCardOffersRegistration() {
        AppPreferences.getInstance().setRegisterStatus(false);
        // the main screen, which hosts the settings that open the card, is up
        MainActivity.mpCurrent = Robolectric.buildActivity(MainActivity.class).get();
        MyCardActivity card = openCard();
        assertEquals("13900000009", ((TextView) card.findViewById(R.id.textview_contact_number)).getText().toString());
        assertEquals(card.getString(R.string.contactscard_table_unregister),
                ((TextView) card.findViewById(R.id.textview_contact_status)).getText().toString());

        card.findViewById(R.id.btn_register).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FirstLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(card.isFinishing());
    }

    @Test
    public void aRegisteredCardHidesTheRegisterButton() {
        AppPreferences.getInstance().setRegisterStatus(true);
        MyCardActivity card = openCard();
        assertEquals(View.GONE, card.findViewById(R.id.btn_register).getVisibility());
        assertEquals(card.getString(R.string.contactscard_table_register),
                ((TextView) card.findViewById(R.id.textview_contact_status)).getText().toString());
    }

    @Test
    public void theEditableCardOffersRegistrationWhenUnregistered() {
        AppPreferences.getInstance().setRegisterStatus(false);
        MainActivity.mpCurrent = Robolectric.buildActivity(MainActivity.class).get();
        // as the more tab's card button starts it
        MyCardEditActivity card = Robolectric.buildActivity(MyCardEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCardEditActivity.class)).setup().get();
        View register = card.findViewById(R.id.btn_mycard_register);
        assertEquals(View.VISIBLE, register.getVisibility());

        register.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FirstLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(card.isFinishing());
    }
}

package com.quararex.tt.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quararex.tt.ui.HungupPhoneInviteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocNumberReceiverTest {

    @Test
    public void anOutgoingCallsNumberIsKeptForTheHangUpInvite() {
        Application app = RuntimeEnvironment.getApplication();
        LocController controller = new LocController(app);
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "13400000004"));
        ShadowLooper.idleMainLooper();
        assertTrue(controller.ismIsOutCall());

        controller.showDialogView();
        Intent invite = shadowOf(app).getNextStartedActivity();
        assertEquals(HungupPhoneInviteActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("13400000004", invite.getStringExtra("OTHER_NUM"));
        controller.removeControlLoc();
    }
}

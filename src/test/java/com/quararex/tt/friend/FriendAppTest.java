package com.quararex.tt.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet.AccountNetSender;
import com.quararex.tt.newmessage.packet2.MessageMeta;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.ui.SettingsNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** FriendAppActivity: the account header and its click for a user who has not registered. */
@RunWith(RobolectricTestRunner.class)
public class FriendAppTest {

    @Test
    public void headerShowsAccountAndUnregisteredClickOnlyWarns() {
        ContactProfile me = new ContactProfile();
        me.remark = "Mei";
        me.updateTime = 30003L;
        AccountModule.getInstance().saveAccount(me);

        FriendAppActivity activity = Robolectric.buildActivity(FriendAppActivity.class).setup().get();
        assertEquals("Mei", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(activity.getString(R.string.more_title_id, 30003L),
                ((TextView) activity.findViewById(R.id.tv_id)).getText().toString());

        activity.findViewById(R.id.cfg_main_panel).performClick();
        assertEquals(activity.getString(R.string.sns_fri_unreg), ShadowToast.getTextOfLatestToast());
    }

    /** The grid's settings cell opens the settings, with no not-signed-in warning, while messaging is not ready. */
    @Test
    public void settingsCellOpensSettingsWithoutAWarning() {
        FriendAppActivity activity = Robolectric.buildActivity(FriendAppActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridview_app);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.layout_app).performClick();
        assertEquals(SettingsNewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call())
                return true;
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void pcSignInNoticeShowsThePcStateIcon() throws Exception {
        StubServer server = new StubServer(0);
        System.setProperty("tt.server.port", String.valueOf(server.getPort()));
        SignedIn.as(SignedIn.SELF, "me");
        ServiceController<SndaTTService> service = Robolectric.buildService(SndaTTService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        try {
            assertTrue(waitFor(() -> SndaTTService.msgCenter.isNetWorkConnected()));
            AccountModule.getInstance().loginFriSvr();
            assertTrue(waitFor(() -> MessageInterface.isConnReadyLoose()));
            FriendAppActivity activity = Robolectric.buildActivity(FriendAppActivity.class).setup().get();
            final ImageView icon = (ImageView) activity.findViewById(R.id.imageview_wifi);

            MessageMeta pc = new MessageMeta();
            pc.kind = 1;
            pc.flagB = 5;
            AccountNetSender.onLoginStatusFlagNty(pc);
            assertTrue(waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.friend_state_pc));
        } finally {
            service.destroy();
            server.close();
            System.clearProperty("tt.server.port");
            SignedIn.out();
        }
    }
}

package com.quararex.tt.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.core.account.AccountHelper;
import com.quararex.tt.friendmsg.FriendComposeMessageActivity;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.ui.UiTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

/** The friend card of the signed-up user: MycardActivity and the area picker it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class FriendCardTest {

    private StubServer server;

    /** The own card, which the make-friends settings open after the sign-up from the settings. */
    private MycardActivity signedUpCard() throws Exception {
        server = new StubServer(0, 0);
        System.setProperty("tt.server.port", String.valueOf(server.getPort()));
        System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
        UiTestSupport.startService();
        return UiTestSupport.ownMakeFriendsCard("13933330001");
    }

    @After
    public void closeServer() {
        if (server != null) {
            server.close();
            System.clearProperty("tt.server.port");
            System.clearProperty("tt.http.host");
        }
    }

    @Test
    public void areaPickedInAreaSelShowsOnMycard() throws Exception {
        MycardActivity card = signedUpCard();
        assertEquals("Mei", ((TextView) card.findViewById(R.id.textview_nickname)).getText().toString());

        card.findViewById(R.id.city_item).performClick();
        AreaSelActivity picker = UiTestSupport.opened(AreaSelActivity.class);
        ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.city_select_lv);
        list.expandGroup(1);
        list.performItemClick(null, 2, 0);
        assertTrue(picker.isFinishing());

        // back on the card
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(card);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(card);
        assertEquals("Huangpu", ((TextView) card.findViewById(R.id.textview_city)).getText().toString());
    }

    /** A new process: the profile and the account info that this run held in memory are gone. */
    private static void restartProcess() throws Exception {
        java.lang.reflect.Field profile = AccountHelper.class.getDeclaredField("profile");
        profile.setAccessible(true);
        profile.set(null, null);
        java.lang.reflect.Field loaded = com.quararex.tt.friend.cache.AccountInfoProvider.class.getDeclaredField("initialized");
        loaded.setAccessible(true);
        loaded.set(null, false);
        java.lang.reflect.Field info = com.quararex.tt.friend.cache.AccountInfoProvider.class.getDeclaredField("accountInfo");
        info.setAccessible(true);
        info.set(null, new com.quararex.tt.friendmsg.dataprovider.FriendMessage());
    }

    @Test
    public void ownCardOpensAfterRestartWithStoredProfile() throws Exception {
        signedUpCard();
        restartProcess();
        MycardActivity card = Robolectric.buildActivity(MycardActivity.class).setup().get();
        assertEquals("Mei", ((TextView) card.findViewById(R.id.textview_nickname)).getText().toString());
    }

    @Test
    public void friendCardSmsOpensComposeForThatFriend() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendcardActivity.class);
        intent.putExtra("sndaid", 7070L);
        FriendcardActivity card = Robolectric.buildActivity(FriendcardActivity.class, intent).setup().get();

        card.findViewById(R.id.btn_tt_sms).performClick();
        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals(FriendComposeMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7070L, next.getLongExtra("friendSndaId", 0));
        assertTrue(next.getBooleanExtra("needKey", false));
    }
}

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
import com.quararex.tt.friendmsg.dataprovider.FriendProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The friend card of the signed-up user: MycardActivity and the area picker it opens. */
@RunWith(RobolectricTestRunner.class)
public class FriendCardTest {

    private static void signUp() {
        FriendProfile me = new FriendProfile();
        me.nickname = "Mei";
        me.gender = 2;
        me.birthYear = 1990;
        me.birthMonth = 3;
        me.birthDay = 7;
        AccountHelper.register(me);
    }

    @Test
    public void areaPickedInAreaSelShowsOnMycard() {
        signUp();
        ActivityController<MycardActivity> card = Robolectric.buildActivity(MycardActivity.class).setup();
        assertEquals("Mei", ((TextView) card.get().findViewById(R.id.textview_nickname)).getText().toString());

        card.get().findViewById(R.id.city_item).performClick();
        Intent next = shadowOf(card.get()).getNextStartedActivity();
        assertEquals(AreaSelActivity.class.getName(), next.getComponent().getClassName());

        AreaSelActivity picker = Robolectric.buildActivity(AreaSelActivity.class, next).setup().get();
        ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.city_select_lv);
        list.expandGroup(1);
        list.performItemClick(null, 2, 0);
        assertTrue(picker.isFinishing());

        card.pause().resume();
        assertEquals("Huangpu", ((TextView) card.get().findViewById(R.id.textview_city)).getText().toString());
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
        signUp();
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

package com.quararex.tt.friend;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.account.ContactProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
}

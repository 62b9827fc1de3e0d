package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.dataprovider.MakeFriendUserListProvider;
import com.quararex.tt.newmessage.dataprovider.MessageDataStore;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.sns.SnsSession;
import com.quararex.tt.sns.facade.ShieldListFacade;
import com.quararex.tt.sns.ui.SNSDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The feed settings of one person, opened from a post of the feed: hide their posts, block them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSnsSingleTest {

    static final long FRIEND = 7703L;
    SnsSession session;

    @After
    public void tearDown() {
        if (session != null) {
            session.close();
        }
    }

    /** The screen as the post's detail opens it for the person. */
    private static SettingsSnsSingleActivity open(long imid) {
        SNSDetailActivity detail = Robolectric.buildActivity(SNSDetailActivity.class).get();
        SettingsSnsSingleActivity.lanuchActivity(detail, imid);
        Intent next = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsSnsSingleActivity.class, next).setup().get();
    }

    @Test
    public void hidingAndBlockingAPersonReachTheServer() throws Exception {
        session = new SnsSession();
        ChatMessage friend = new ChatMessage();
        friend.localId = FRIEND;
        friend.displayName = "Ivo";
        MessageDataStore.updateUserInfo(new ChatMessage[] { friend }, 0);
        MakeFriendUserListProvider.addFriend(FRIEND, false);
        final SettingsSnsSingleActivity screen = open(FRIEND);

        screen.findViewById(R.id.layout_sns_ignore_single).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(SnsSession.waitFor(() -> !progress.isShowing()));
        assertTrue(ShieldListFacade.isHidden(FRIEND));
        assertTrue(((CheckBox) screen.findViewById(R.id.checkbox_sns_ignore_single)).isChecked());
        assertTrue(session.server.feedAs(SnsSession.ME, "Config-getNodisList", "[]").contains(String.valueOf(FRIEND)));

        screen.findViewById(R.id.layout_sns_open_single).performClick();
        assertTrue(SnsSession.waitFor(() -> !progress.isShowing() && ShieldListFacade.isBlocked(FRIEND)));
        assertTrue(((CheckBox) screen.findViewById(R.id.checkbox_sns_open_single)).isChecked());
        assertTrue(session.server.feedAs(SnsSession.ME, "Config-getBlackList", "[]").contains(String.valueOf(FRIEND)));
    }

    @Test
    public void aFailedChangeRestoresTheSwitchAndOthersResultsAreIgnored() {
        SettingsSnsSingleActivity screen = open(FRIEND);
        CheckBox ignore = (CheckBox) screen.findViewById(R.id.checkbox_sns_ignore_single);
        ignore.setChecked(true);

        UIEventCenter.dispatchEvent(16905, 0, result(FRIEND + 1, false));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(ignore.isChecked());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        UIEventCenter.dispatchEvent(16905, 0, result(FRIEND, false));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(ignore.isChecked());
        assertEquals(screen.getString(R.string.setting_sns_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAPersonTheScreenCloses() {
        assertTrue(open(0).isFinishing());
    }

    private static Bundle result(long imid, boolean success) {
        ArrayList<Long> list = new ArrayList<Long>();
        list.add(imid);
        Bundle b = new Bundle();
        b.putSerializable("list", list);
        b.putBoolean("bSuccess", success);
        return b;
    }
}

package com.quararex.tt.friend;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.makefriend.MakeFriendYinyuanRequests;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.friend.cache.CallLogEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** FriendFindActivity: the matchmaking records, listed and cleared. */
@RunWith(RobolectricTestRunner.class)
public class FriendFindTest {

    private static void waitForCount(ListView list, int count) throws InterruptedException {
        for (int i = 0; i < 600 && list.getAdapter().getCount() != count; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void recordsAreListedAndClearedAfterConfirm() throws Exception {
        CallLogEntity record = new CallLogEntity();
        record.userId = 4242L;
        record.callTime = 1000L;
        MakeFriendYinyuanRequests.addRecord(record);

        FriendFindActivity activity = Robolectric.buildActivity(FriendFindActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_friend_find_list);
        waitForCount(list, 1);
        assertEquals(4242L, ((CallLogEntity) list.getAdapter().getItem(0)).userId);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_clear).getVisibility());

        activity.findViewById(R.id.btn_clear).performClick();
        ((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForCount(list, 0);
        assertEquals(0, list.getAdapter().getCount());
    }
}

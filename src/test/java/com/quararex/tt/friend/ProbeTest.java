package com.quararex.tt.friend;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        String[] names = {"friend.FriendBaseActivity","friend.FriendFindActivity","friend.FriendFollowActivity","friend.FriendcardActivity","friend.MycardActivity","friend.ViewFriendCompleteActivity","friend.FriendSettingUsingActivity","friend.FriendAppActivity","friend.FriendAppDetailActivity","friend.RecommendActivity","friend.AreaSelActivity","friend.FriendChatActivity","friendmsg.FriendComposeMessageActivity","friendmsg.FriendUnknownActivity","friend.LocationBasedActivity","friend.YinyuanActivity","friend.YinyuanPastActivity","friend.YinyuanRegisterActivity","friend.YinyuanSmsModeActivity","mainfriend.ui.GroupListActivity","mainfriend.ui.PublicListActivity","group.ui.GroupManagerActivity","group.ui.SettingNameActivity","groupcontact.GroupActivity","groupcontact.GroupAddDelContactActivity","groupcontact.GroupContactManagerActivity","groupcontact.GroupSendMessageActivity"};
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            try {
                Class<? extends Activity> c = Class.forName("com.quararex.tt." + n).asSubclass(Activity.class);
                android.content.Intent it = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), c);
                it.putExtra("sndaIDs", new long[]{5L}); it.putExtra("group_id", 7L);
                it.putIntegerArrayListExtra("checked_group_id", new java.util.ArrayList<Integer>()); it.putExtra("groupID", 1); it.putExtra("isAdd", true);
                Robolectric.buildActivity(c, it).setup();
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                sb.append("OK ").append(n).append('\n');
            } catch (Throwable t) {
                Throwable r = t; while (r.getCause() != null) r = r.getCause();
                StackTraceElement[] st = r.getStackTrace();
                String where = "";
                for (StackTraceElement e : st) if (e.getClassName().startsWith("com.quararex")) { where = e.toString(); break; }
                sb.append("FAIL ").append(n).append(": ").append(r).append(" @ ").append(where).append('\n');
            }
        }
        System.out.println("PROBE\n" + sb);
    }
}

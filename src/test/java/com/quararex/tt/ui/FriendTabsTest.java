package com.quararex.tt.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.dataprovider.MakeFriendUserListProvider;
import com.quararex.tt.newmessage.dataprovider.MessageDataStore;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** The friends tabs that MainActivity's tab host opens (started here as its tabs start them). */
@RunWith(RobolectricTestRunner.class)
public class FriendTabsTest {

    @Test
    public void friendTabsOpenWithTheirLists() {
        MainFriendActivity friends = Robolectric.buildActivity(MainFriendActivity.class).setup().get();
        assertFalse(friends.isFinishing());
        assertNotNull(friends.findViewById(R.id.list_header_search));

        MainTTFriendActivity ttFriends = Robolectric.buildActivity(MainTTFriendActivity.class).setup().get();
        assertFalse(ttFriends.isFinishing());
        assertNotNull(((ListView) ttFriends.findViewById(R.id.list_ttfriend)).getAdapter());

        MainBothFriendActivity both = Robolectric.buildActivity(MainBothFriendActivity.class).setup().get();
        assertFalse(both.isFinishing());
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

    /** The names that the tab's friend list shows (all groups' children). */
    static String shown(MainFriendActivity tab) {
        android.widget.ExpandableListAdapter a = tab.mExpListView.getExpandableListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int g = 0; a != null && g < a.getGroupCount(); g++)
            for (int c = 0; c < a.getChildrenCount(g); c++)
                sb.append(UiTestSupport.texts(a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, tab.mExpListView)));
        return sb.toString();
    }

    @Test
    public void theFriendTabListsTheFriendsAndARemarkReloadsItWithIt() throws Exception {
        SignedIn.as(SignedIn.SELF, "me");
        ChatMessage hana = new ChatMessage();
        hana.localId = 7702L;
        hana.displayName = "Hana";
        MessageDataStore.updateUserInfo(new ChatMessage[] { hana }, 0);
        MakeFriendUserListProvider.addFriend(7702L, false);
        MainFriendActivity tab = Robolectric.buildActivity(MainFriendActivity.class).setup().get();
        assertTrue(waitFor(() -> shown(tab).contains("Hana")));

        UserInfoInterface.setRemark(7702L, "Ai");
        assertTrue(waitFor(() -> shown(tab).contains("Ai")));
    }
}

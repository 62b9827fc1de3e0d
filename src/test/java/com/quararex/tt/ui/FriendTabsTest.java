package com.quararex.tt.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.dataprovider.MakeFriendUserListProvider;
import com.quararex.tt.newmessage.dataprovider.MessageDataStore;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.event.UIEventCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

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

    @Test
    public void aRemarkReloadsTheFriendListWithIt() throws Exception {
        SignedIn.as(SignedIn.SELF, "me");
        ChatMessage hana = new ChatMessage();
        hana.localId = 7702L;
        hana.displayName = "Hana";
        MessageDataStore.updateUserInfo(new ChatMessage[] { hana }, 0);
        MakeFriendUserListProvider.addFriend(7702L, false);
        Robolectric.buildActivity(MainFriendActivity.class).setup();
        ShadowLooper.idleMainLooper();

        final List<String> loaded = new CopyOnWriteArrayList<String>();
        UIEventCenter.registerObserver((event, arg, obj) -> {
            if (event == 8207)
                for (Object item : (List) ((Bundle) obj).getSerializable("data0"))
                    loaded.add(((ContactItem) item).getDisplayName());
        });
        UserInfoInterface.setRemark(7702L, "Ai");
        assertTrue(waitFor(() -> loaded.contains("Ai")));
    }
}

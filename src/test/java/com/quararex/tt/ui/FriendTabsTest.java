package com.quararex.tt.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.quararex.tt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}

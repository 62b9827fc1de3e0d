package com.quararex.tt.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MainMakeFriendActivity, the make-friend tab of another version, which MainActivity doesn't show. */
@RunWith(RobolectricTestRunner.class)
public class MakeFriendTest {

    @Test
    public void theFriendListBuildsItsRows() {
        // MainActivity, which would host the tab, makes the avatar loader first.
        MainActivity.mPicLoader = new FriendPicLoader(RuntimeEnvironment.getApplication(),
                R.drawable.default_contact_icon);
        MainMakeFriendActivity screen = Robolectric.buildActivity(MainMakeFriendActivity.class).setup().get();
        assertFalse(screen.isFinishing());
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.layout_header_tips);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        FrameLayout parent = new FrameLayout(screen);
        int rows = 0;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            assertNotNull(adapter.getGroupView(g, true, null, parent));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View row = adapter.getChildView(g, c, false, null, parent);
                assertNotNull(row.findViewById(R.id.layout_border));
                rows++;
            }
        }
        assertTrue("no rows in the list", rows > 0);
    }
}

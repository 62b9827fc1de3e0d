package com.quararex.tt.mainfriend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.group.db.GroupDbInterface;
import com.quararex.tt.mainfriend.ui.GroupListActivity;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.account.ContactProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The groups list of the friends tab: mainfriend.ui.GroupListActivity and its adapter. */
@RunWith(RobolectricTestRunner.class)
public class MainFriendListTest {

    @Test
    public void groupListShowsStoredGroupsAndOpensGroupChat() {
        ContactProfile me = new ContactProfile();
        me.updateTime = 20002L;
        AccountModule.getInstance().saveAccount(me);
        GroupData g = new GroupData();
        g.setGroupId(6001L);
        g.setName("Runners");
        GroupDbInterface.updateGroupId(6001L);
        GroupDbInterface.insertGroup(g);
        GroupDataProvider.loadGroupData();

        GroupListActivity activity = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((GroupData) list.getAdapter().getItem(i)).getGroupId() == 6001L) row = i;
        }
        View item = list.getAdapter().getView(row, null, list);
        assertEquals("Runners(0)   ", ((TextView) item.findViewById(R.id.textview_name)).getText().toString());

        item.findViewById(R.id.layout_main).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("thread_type", 0));
        assertEquals(6001L, next.getLongExtra("uid", 0));
    }
}

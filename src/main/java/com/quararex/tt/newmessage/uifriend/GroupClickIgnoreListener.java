/*
 * Returning true marks every group click as handled, so tapping a group header in the
 * ExpandableListView never expands or collapses it.
 */
package com.quararex.tt.newmessage.uifriend;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickIgnoreListener implements ExpandableListView.OnGroupClickListener {

    @Override
    public boolean onGroupClick(ExpandableListView expandablelistview, View view, int i, long l) {
        return true;
    }

    GroupClickIgnoreListener(FriendAddActivity friendaddactivity) {
        activity = friendaddactivity;
    }

    final FriendAddActivity activity;
}

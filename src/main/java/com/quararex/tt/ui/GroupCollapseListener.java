/*
 * When a group collapses while the friend list is refreshing, posts a task that scrolls the list
 * back to the top 200 ms later.
 */
package com.quararex.tt.ui;

import android.widget.ExpandableListView;

class GroupCollapseListener implements
		ExpandableListView.OnGroupCollapseListener {
    
    final MainMakeFriendActivity activity;
    
    GroupCollapseListener(MainMakeFriendActivity act){
        activity = act;
    }

	@Override
	public void onGroupCollapse(int groupPosition) {

		if (activity.mExpListviewFriend.isRefreshing()) {
			activity.mhandler.postDelayed(new ScrollToTopAfterCollapseTask(this), 200);
		}
	}
}

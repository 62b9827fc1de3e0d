/*
 * When a group expands while the friend list is refreshing, posts a task that scrolls the list
 * back to the top 200 ms later.
 */
package com.quararex.tt.ui;

import android.widget.ExpandableListView;

class GroupExpandListener implements
		ExpandableListView.OnGroupExpandListener {
    
    final MainMakeFriendActivity activity;
    
    GroupExpandListener(MainMakeFriendActivity act) {
        activity = act;
    }

	@Override
	public void onGroupExpand(int groupPosition) {

		if (activity.mExpListviewFriend.isRefreshing()) {
			activity.mhandler.postDelayed(new ScrollToTopAfterExpandTask(this), 200);
		}
	}

}

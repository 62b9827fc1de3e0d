/*
 * On each pull-to-refresh of the friend list, has the activity re-run updateTipsEnable.
 */
package com.quararex.tt.ui;

import com.quararex.tt.baseui.PullToBoundExpandableListView;

class PullRefreshListener implements PullToBoundExpandableListView.OnRefreshListener {
    
    private final MainMakeFriendActivity activity;
    
    PullRefreshListener(MainMakeFriendActivity mainFriendActivity){
        activity =mainFriendActivity;
    }

	@Override
	public void onRefresh() {
		activity.updateTipsEnable();
	}
}

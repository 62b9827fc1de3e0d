/*
 * Runs a nearby-people query when the list is pulled to refresh, asking with second argument 1,
 * the default page size and the activity's current gender filter.
 */
package com.quararex.tt.friend;

import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.sns.baseui.RefreshListener;
import com.quararex.tt.friendmsg.dataprovider.FriendDefaults;
import com.quararex.tt.friendmsg.handler.NearbyFacade;

/**
 * Pull-to-refresh hook for the nearby list. getRefreshTips returns the string resource of the locating
 * label.
 */
class LocationRefreshCallback implements RefreshListener {
	final LocationBasedActivity activity;

	LocationRefreshCallback(LocationBasedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		boolean result = false;
		// If the query cannot be sent, a not-logged-in toast is shown and the refresh is ended at
		// once. If it can, sortMode goes back to 1 and filterEnabled is cleared, so the retry
		// listener's next query passes 2.
		result = NearbyFacade.queryNearbyPeople(true, 1,
				FriendDefaults.pageSize, activity.friendProvider.getGenderFilter());

		if (result == false) {
			Toast.makeText(activity, R.string.friend_yinyuan_unlogin,
					Toast.LENGTH_SHORT).show();
			activity.listView.completeRefresh(null);
		} else {
			activity.sortMode = 1;
			activity.filterEnabled = false;
		}
	}

	@Override
	public int getRefreshTips() {
		return R.string.pull_to_refresh_locating_label;
	}
}

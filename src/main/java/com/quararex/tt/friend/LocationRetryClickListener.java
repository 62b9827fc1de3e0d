/*
 * Sends the nearby query again, passing the next value of the activity's sortMode. On success the
 * list header is moved to state 2.
 */
package com.quararex.tt.friend;

import android.view.View;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.friendmsg.dataprovider.FriendDefaults;
import com.quararex.tt.friendmsg.handler.NearbyFacade;

class LocationRetryClickListener implements View.OnClickListener {
	final LocationBasedActivity activity;

	LocationRetryClickListener(LocationBasedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		boolean result = false;

		// sortMode is incremented inside the call, so a sortMode of 1 sends 2. The first flag is
		// true only when sortMode was 0 before the increment.
		result = NearbyFacade.queryNearbyPeople(
				activity.sortMode == 0 ? true : false, ++activity.sortMode,
				FriendDefaults.pageSize, activity.friendProvider.getGenderFilter());

		if (result == false) {
			// A failed send undoes the increment, so the next tap asks for the same value again.
			activity.sortMode--;
			Toast.makeText(activity, R.string.friend_yinyuan_unlogin,
					Toast.LENGTH_SHORT).show();
		} else {
			activity.listView.setHeaderState(2);
			activity.filterEnabled = false;
		}
	}
}

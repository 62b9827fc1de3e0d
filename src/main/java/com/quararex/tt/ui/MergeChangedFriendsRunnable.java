/*
 * Posted task that merges friend ids from an intent's "friendlist" extra into the activity's
 * changed-friend list without adding duplicates, then refreshes friends while the activity runs.
 */
package com.quararex.tt.ui;

import android.content.Intent;

class MergeChangedFriendsRunnable implements Runnable {
    final MainCalllogActivity activity;
    final Object intent;
 
    MergeChangedFriendsRunnable(MainCalllogActivity activity, Object intent) {
        this.activity = activity;
        this.intent = intent;
    }
 
    @Override
    public void run() {
        if(this.activity.mlchangedFriendList != null) {
            // Expects the intent to carry a long array under the "friendlist" extra; nothing
            // happens when mlchangedFriendList is null.
            long[] friendIds = ((Intent)this.intent).getLongArrayExtra("friendlist");
 
            // add every id that is not in the list yet
            for (int i = 0; i < friendIds.length; i++) {
                boolean isNew;
                int j = 0;
 
                // Linear scan: isNew ends true only when no stored entry equals the id, so merging
                // [3, 5, 3] into [5] adds 3 once and leaves [5, 3].
                while(true) {
                    if(j >= this.activity.mlchangedFriendList.size()) {
                        isNew = true;
                        break;
                    }
 
                    if(this.activity.mlchangedFriendList.get(j).longValue() == friendIds[i]) {
                        isNew = false;
                        break;
                    }
 
                    ++j;
                }
 
                if(isNew) {
                    this.activity.mlchangedFriendList.add(Long.valueOf(friendIds[i]));
                }
            }
 
            // RefreshFriend runs only while isActivityRun is set; otherwise the merged ids just
            // stay in the list.
            if(this.activity.isActivityRun) {
                this.activity.RefreshFriend();
            }
        }
    }
}

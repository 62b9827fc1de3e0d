/*
 * Pauses a BaseSNSActivity's three image loaders while the list is in scroll state 2 and resumes
 * them in any other state. Only the photo loader's resume also calls activity.refreshData. Each
 * loader is null-checked because the activity may not have created it.
 */
package com.quararex.tt.sns.ui;

import com.quararex.tt.sns.baseui.OnScrollStateListener;

class SNSActivityStateListener implements OnScrollStateListener {
    final BaseSNSActivity activity;

    SNSActivityStateListener(BaseSNSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChange(int scrollState) {
        if (scrollState == 2) {
            if (activity.friendList != null) {
                activity.friendList.pause();
            }
            if (activity.snsManager != null) {
                activity.snsManager.pause();
            }
            if (activity.portraitLoader != null) {
                activity.portraitLoader.pause();
            }
        } else {
            if (activity.friendList != null) {
                activity.friendList.resume();
            }
            if (activity.snsManager != null) {
                activity.snsManager.resume();
                activity.refreshData();
            }
            if (activity.portraitLoader != null) {
                activity.portraitLoader.resume();
            }
        }
    }

}

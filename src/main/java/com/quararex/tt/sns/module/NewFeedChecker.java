/*
 * Runs once on its own thread to query the feed status for the imid and feed id stored in
 * FriendSettings. When the reply has code 0 and data that parses as an integer, it stores that
 * count in the owning SnsApi and announces it through WeiboTaskSender.notifyTaskStart. A null
 * reply or a nonzero code changes nothing.
 */
package com.quararex.tt.sns.module;

import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.event.WeiboTaskSender;

class NewFeedChecker implements Runnable {
    final SnsApi owner;
    NewFeedChecker(SnsApi module) {
        owner = module;
    }

    @Override
    public void run() {
        int ret = 0;
        SnsMediaRef response = SnsFacade.queryFeedStatus(
                FriendSettings.getInstance().getFeedFirstImid(),
                FriendSettings.getInstance().getFeedFirstFeedid());
        if (response!=null) {
            
            if (response.code == 0 && response.data != null) {
                try {
                    ret = Integer.valueOf(response.data);
                    // The count is written to owner before the notification, so a listener that
                    // calls getNewFeedCount sees the new value.
                    owner.newFeedCount = ret;
                    WeiboTaskSender.notifyTaskStart(owner.newFeedCount);
                } catch (NumberFormatException ex) {
                    //response is error, keep the current count
                }
            }
        }
    }

}

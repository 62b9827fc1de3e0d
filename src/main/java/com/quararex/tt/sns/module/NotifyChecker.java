/*
 * Runs once on its own thread to query the notice status. When the reply has code 0 and integer
 * data, it stores that data as the owning SnsApi's notifyCount and passes it to
 * WeiboTaskSender.notifyTaskEnd. Any other reply leaves the count as it was.
 */
package com.quararex.tt.sns.module;

import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.event.WeiboTaskSender;

class NotifyChecker implements Runnable {
    final SnsApi owner;
    NotifyChecker(SnsApi module) {
        owner = module;
    }

    @Override
    public void run() {
        int ret = 0;
        SnsMediaRef response = SnsFacade.queryNoticeStatus();
        if (response!=null) {
            
            if (response.code == 0 && response.data != null) {
                try {
                    ret = Integer.valueOf(response.data);
                    owner.notifyCount = ret;
                    WeiboTaskSender.notifyTaskEnd(owner.notifyCount);
                } catch (NumberFormatException ex) {
                    //response is error, keep the current count
                }
            }
        }
    }

}

/*
 * Handles pull-to-refresh on the SNS page: it reloads from page 1 unless a load is running, and
 * supplies the label shown while refreshing.
 */
package com.quararex.tt.sns.ui;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.sns.baseui.RefreshListener;
import com.quararex.tt.sns.facade.ContentCacheFacade;

class SNSRefreshListener implements RefreshListener {
    final SNSActivity owner;
    SNSRefreshListener(SNSActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onRefresh() {
        if (!owner.loading) {
            owner.updateList(1);
            // The background picture is refreshed for lastUpdateTime only when that value differs
            // from the user's own imid.
            if(owner.lastUpdateTime!=MessageInterface.getSelfImid()){
                ContentCacheFacade.refreshBackPic(owner.lastUpdateTime);
            }
        }
    }

    @Override
    public int getRefreshTips() {
        return R.string.pull_to_refresh_refreshing_label;
    }

}

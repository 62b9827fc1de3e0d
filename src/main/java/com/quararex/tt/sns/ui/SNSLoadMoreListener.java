/*
 * Requests the next SNS page when the last row shows, but only while items holds fewer entries
 * than owner.cursor and no load is running.
 */
package com.quararex.tt.sns.ui;

import com.quararex.tt.sns.adapter.OnLastItemShownListener2;

class SNSLoadMoreListener implements OnLastItemShownListener2 {
    final SNSActivity owner;
    SNSLoadMoreListener(SNSActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onLastItemShown() {
        if ((owner.items.size() < owner.cursor) && (!owner.loading)) {

            owner.listView.setFooterState(4);
            owner.listView.setFooterState(1);
            owner.loadMore();
        }
    }

}

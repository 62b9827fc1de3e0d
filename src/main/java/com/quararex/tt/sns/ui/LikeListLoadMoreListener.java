package com.quararex.tt.sns.ui;

import com.quararex.tt.sns.adapter.OnLastItemShownListener;

class LikeListLoadMoreListener implements OnLastItemShownListener{
    final LikeListActivity owner;
    LikeListLoadMoreListener(LikeListActivity activity) {
        this.owner = activity;
    }

    /**
     * Loads another page only while fewer likes are held than likePage.count reports and no page
     * load runs.
     */
    @Override
    public void onLastItemShown() {
        if ((owner.likeList.size() < owner.likePage.count) && (!owner.loading)) {
            owner.setFooterState(4);
            owner.setFooterState(1);
            owner.loadNextPage();
        }
    }

}

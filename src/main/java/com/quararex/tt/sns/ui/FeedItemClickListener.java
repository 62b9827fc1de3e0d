package com.quararex.tt.sns.ui;

import com.quararex.tt.sns.baseui.SnsItemCallback;
import com.quararex.tt.sns.module.WeiboInfo;

class FeedItemClickListener implements SnsItemCallback {
    final FeedActivity activity;

    FeedItemClickListener(FeedActivity context) {
        activity = context;
    }

    @Override
    public void onSelect(WeiboInfo item) {
        if (item != null) {
            // Toggles the favorite: favored set means unmark, otherwise mark. A null item is ignored.
            if (item.favored) {
                activity.unmarkFavorite(item);
            } else {
                activity.markFavorite(item);
            }
        }
    }
}

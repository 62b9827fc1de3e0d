/*
 * Toggles the favorite state of a selected SNS item: an item already favored is unmarked, any
 * other is marked, and a null item is ignored.
 */
package com.quararex.tt.sns.ui;

import com.quararex.tt.sns.baseui.SnsItemCallback;
import com.quararex.tt.sns.module.WeiboInfo;

class SNSItemUpdateListener implements SnsItemCallback {
    final SNSActivity owner;
    SNSItemUpdateListener(SNSActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onSelect(WeiboInfo item) {
        if (item != null) {
            if (item.favored)
                owner.unmarkFavorite(item);
            else
                owner.markFavorite(item);
        }
    }

}

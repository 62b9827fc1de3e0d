/*
 * Callback that FeedItemAdapter fires each time the final feed entry's row is bound.
 */
package com.quararex.tt.sns.adapter;

public interface OnLastItemListener {
    void onLastItemReached();
}

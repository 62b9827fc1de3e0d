/*
 * Callback that LikeListAdapter calls each time it binds the final row of its list.
 */
package com.quararex.tt.sns.adapter;

public interface OnLastItemShownListener {
    
    public void onLastItemShown();
}

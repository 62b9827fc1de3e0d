/*
 * Click listener that puts its FriendSearchActivity into search state 5 whenever the attached view
 * is clicked.
 */
package com.quararex.tt.newmessage.uifriend;

import android.view.View;

class FriendSearchClickListener implements android.view.View.OnClickListener {

    @Override
    public void onClick(View view) {
        activity.setSearchState(5);
    }

    FriendSearchClickListener(FriendSearchActivity friendsearchactivity) {
        activity = friendsearchactivity;
    }

    final FriendSearchActivity activity;
}

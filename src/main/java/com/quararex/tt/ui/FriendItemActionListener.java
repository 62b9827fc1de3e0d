/*
 * Routes friend row actions to a follow dialog. Delete and blacklist each hide the currently open
 * row view first, then open the dialog for the item's localId with action code 2 or 3 and a last
 * argument of 0.
 */
package com.quararex.tt.ui;

import android.view.View;

import com.quararex.tt.mainfriend.adapter.FriendActionListener;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.uifriend.dialog.FriendActionHelper;

class FriendItemActionListener implements FriendActionListener {

    final MainFriendActivity activity;

    FriendItemActionListener(MainFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFriendDelete(View v, final ChatMessage item) {
        activity.mExpListView.hideCurView();
        FriendActionHelper.showFollowDialog(activity,
                item.localId, 2, 0);
    }

    @Override
    public void onFriendBlack(View v, final ChatMessage item) {
        activity.mExpListView.hideCurView();
        FriendActionHelper.showFollowDialog(activity,
                item.localId, 3, 0);
    }

}

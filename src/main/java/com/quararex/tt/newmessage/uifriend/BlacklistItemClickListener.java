/*
 * Opens a dialog of the R.array.ttmsg_black_click actions when a blacklist row is tapped, passing
 * the row's position to BlacklistActionListener.
 */
package com.quararex.tt.newmessage.uifriend;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.R;

class BlacklistItemClickListener implements AdapterView.OnItemClickListener {

    BlacklistItemClickListener(FriendBlacklistActivity friendblacklistactivity) {
        activity = friendblacklistactivity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Header rows shift list indexes, so for example with one header, tapping index 3 gives
        // data position 2.
        final int position = i - activity.blacklistView.getHeaderViewsCount();
        (new com.quararex.tt.baseui.TTAlertDialog.Builder(activity)).setTitle(R.string.dialog_longclick_title).setItems(
                R.array.ttmsg_black_click, new BlacklistActionListener(this, position)).create().show();
    }

    final FriendBlacklistActivity activity;
}

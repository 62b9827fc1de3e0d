/*
 * Popup dismiss listener that resets the contacts title's group indicator to the ttmsg_title_down
 * image whenever the popup closes.
 */
package com.quararex.tt.ui;

import android.widget.PopupWindow;

import com.quararex.tt.R;

class GroupIndicatorDismissListener implements PopupWindow.OnDismissListener {

    final MainContactsActivity activity;

    GroupIndicatorDismissListener(MainContactsActivity activity) {
        this.activity = activity;
    }

    public void onDismiss() {
        activity.mGroupIndicator.setImageResource(R.drawable.ttmsg_title_down);
    }

}

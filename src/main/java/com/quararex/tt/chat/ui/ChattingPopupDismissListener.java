/*
 * Resets the activity's dropdown arrow to its down image whenever the popup window is dismissed.
 */
package com.quararex.tt.chat.ui;

import android.widget.PopupWindow;

import com.quararex.tt.R;

class ChattingPopupDismissListener implements PopupWindow.OnDismissListener {
    final ChattingActivity activity;

    ChattingPopupDismissListener(ChattingActivity activity) {
        this.activity = activity;
    }

    public void onDismiss() {
        this.activity.dropdownArrow.setImageResource(R.drawable.ttmsg_lookcard_down);
    }
}

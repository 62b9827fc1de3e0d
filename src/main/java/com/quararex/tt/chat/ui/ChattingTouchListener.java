/*
 * Collapses the chat panels when the chat list is touched, restoring the toolbar buttons that
 * belong to the emoji or more panel.
 */
package com.quararex.tt.chat.ui;

import android.view.MotionEvent;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.util.AppLogger;

class ChattingTouchListener implements View.OnTouchListener {
    final ChattingActivity activity;

    ChattingTouchListener(ChattingActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        AppLogger.debug("ChattingActivity", "mOnTouchListener.onTouch()");
        // closePanels(false) runs first; the checks below then hide a still-visible panel and
        // reset its toolbar buttons.
        this.activity.closePanels(false);
        // Closing the emoji panel swaps the keyboard button back to the
        // emoji button.
        if (this.activity.emojiPanel.getVisibility() == View.VISIBLE) {
            this.activity.emojiPanel.setVisibility(View.GONE);
            this.activity.keyboardButton.setVisibility(View.GONE);
            this.activity.emojiButton.setVisibility(View.VISIBLE);
        } else if (this.activity.morePanel.getVisibility() == View.VISIBLE) {
            this.activity.morePanel.setVisibility(View.GONE);
            this.activity.moreButton.setImageResource(R.drawable.btn_toolbar_more);
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false;
    }
}

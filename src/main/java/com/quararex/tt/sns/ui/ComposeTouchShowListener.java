/*
 * On any touch, makes the compose emotion panel visible and then calls hideEmotionPanel. It
 * returns false so the touched view still handles the event.
 */
package com.quararex.tt.sns.ui;

import android.view.MotionEvent;
import android.view.View;

class ComposeTouchShowListener implements View.OnTouchListener {
    final ComposeActivity activity;

    ComposeTouchShowListener(ComposeActivity context) {
        activity = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.emotionPanel.setVisibility(View.VISIBLE);
        activity.hideEmotionPanel();
        return false;
    }
}

package com.quararex.tt.sns.ui;

import android.view.MotionEvent;
import android.view.View;

class ComposeTouchListener implements View.OnTouchListener {
    final ComposeActivity activity;
    
    ComposeTouchListener(ComposeActivity context) {
        activity = context;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching resets inputMode to MODE_NONE and hides both the panel and the keyboard.
        activity.inputMode = activity.MODE_NONE;
        activity.emotionPanel.setVisibility(View.GONE);
        activity.setSoftInputShown(false);
        // Returning false leaves the touch to the view itself.
        return false;
    }
}

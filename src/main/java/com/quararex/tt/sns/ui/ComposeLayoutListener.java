package com.quararex.tt.sns.ui;

import android.view.View;

import com.quararex.tt.sns.baseui.OnResizeListener;

class ComposeLayoutListener implements OnResizeListener {
    final ComposeActivity activity;
    
    ComposeLayoutListener(ComposeActivity context) {
        activity = context;
    }
    
    @Override
    public void onResize(int w, int h, int oldw, int oldh) {
        // Growth hides the panel unless inputMode is MODE_EMOTION or keyboardVisible is set; any other
        // resize shows it and clears keyboardVisible.
        if (h > oldh && activity.inputMode != activity.MODE_EMOTION && !activity.keyboardVisible) {
            activity.emotionPanel.setVisibility(View.GONE);
        } else {
            activity.keyboardVisible = false;
            activity.emotionPanel.setVisibility(View.VISIBLE);
        }
    }
}

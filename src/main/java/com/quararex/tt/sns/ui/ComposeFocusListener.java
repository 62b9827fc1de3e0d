/*
 * Ties the compose emotion panel to the focus of the watched view. Gaining focus makes the panel
 * visible and then calls hideEmotionPanel. Losing focus sets the panel to GONE.
 */
package com.quararex.tt.sns.ui;

import android.view.View;

class ComposeFocusListener implements View.OnFocusChangeListener {
    final ComposeActivity activity;

    ComposeFocusListener(ComposeActivity context) {
        activity = context;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.emotionPanel.setVisibility(View.VISIBLE);
            activity.hideEmotionPanel();
        } else {
            activity.emotionPanel.setVisibility(View.GONE);
        }
    }

}

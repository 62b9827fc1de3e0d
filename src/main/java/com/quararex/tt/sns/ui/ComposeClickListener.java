/*
 * On a click, makes the compose screen's emotion panel visible and then calls the activity's
 * hideEmotionPanel.
 */
package com.quararex.tt.sns.ui;

import android.view.View;

class ComposeClickListener implements View.OnClickListener {
    final ComposeActivity activity;

    ComposeClickListener(ComposeActivity context) {
        activity = context;
    }

    @Override
    public void onClick(View v) {
        activity.emotionPanel.setVisibility(View.VISIBLE);
        activity.hideEmotionPanel();
    }

}

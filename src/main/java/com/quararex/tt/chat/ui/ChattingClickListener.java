/*
 * Forwards each click on the attached view to the activity's onInputTouched.
 */
package com.quararex.tt.chat.ui;

import android.view.View;

class ChattingClickListener implements View.OnClickListener {

    final ChattingActivity activity;

    ChattingClickListener(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onInputTouched();
    }
};

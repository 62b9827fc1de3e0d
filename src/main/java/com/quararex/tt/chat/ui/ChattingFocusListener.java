/*
 * Calls the activity's onInputTouched when the attached view gains focus. Losing focus does
 * nothing.
 */
package com.quararex.tt.chat.ui;

import android.view.View;

class ChattingFocusListener implements View.OnFocusChangeListener {

    final ChattingActivity activity;

    ChattingFocusListener(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.onInputTouched();
        }
    }
};

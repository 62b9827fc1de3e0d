/*
 * Tells the activity about every touch on the input view without using up the event.
 */
package com.quararex.tt.chat.ui;

import android.view.MotionEvent;
import android.view.View;

/***
 * 不包含发送录音
 */
class ChattingInputTouchListener implements View.OnTouchListener {

    final ChattingActivity activity;

    ChattingInputTouchListener(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        activity.onInputTouched();
        // Returning false lets the view still handle the touch itself, including its click and
        // focus.
        return false;
    }
};

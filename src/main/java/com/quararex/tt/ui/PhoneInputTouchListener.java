package com.quararex.tt.ui;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

/**
 * The touch reaches the number field while its input type is TYPE_NULL, so a tap moves the cursor
 * without raising the soft keyboard.
 */
class PhoneInputTouchListener implements View.OnTouchListener {

    final MainCalllogActivity activity;

    PhoneInputTouchListener(MainCalllogActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        activity.m_edittextPhoneNumber.setInputType(InputType.TYPE_NULL); // disable soft input
        activity.m_edittextPhoneNumber.onTouchEvent(event); // let the edit text handle the touch
        activity.m_edittextPhoneNumber.setInputType(InputType.TYPE_CLASS_PHONE); // restore input type
        return true; // consume the touch event
    }
}

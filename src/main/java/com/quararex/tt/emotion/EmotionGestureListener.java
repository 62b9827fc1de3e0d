package com.quararex.tt.emotion;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class EmotionGestureListener extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener {

    private final Activity activity;

    public EmotionGestureListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}

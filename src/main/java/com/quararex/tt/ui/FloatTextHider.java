/*
 * A runnable posted by SlideBarCallback that hides the floating letter view, reaching the activity
 * through the callback's activity field.
 */
package com.quararex.tt.ui;

import android.view.View;

class FloatTextHider implements Runnable {
    
    private final SlideBarCallback listener;
    
    FloatTextHider(SlideBarCallback listener){
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.mFloatTextView.setVisibility(View.GONE);
    }
}

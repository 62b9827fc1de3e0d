/*
 * Closes the chat detail screen on a tap: a double tap or a confirmed single tap is logged and
 * then finishes the activity the listener was built with.
 */
package com.quararex.tt.chat.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quararex.tt.util.AppLogger;

class ChatDetailGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ChatDetailActivity activity;

    ChatDetailGestureListener(ChatDetailActivity activity)
    {
        this.activity = activity;
    }

    public boolean onDoubleTap(MotionEvent e)
    {
        AppLogger.debug("ChatDetailActivity", "onDoubleTap() " + e);
        this.activity.finish();
        return super.onDoubleTap(e);
    }

    /**
     * The detector fires this only after it has ruled out a double tap, so the two handlers do not
     * both run for one tap.
     */
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        AppLogger.debug("ChatDetailActivity", "onSingleTapConfirmed() " + e);
        this.activity.finish();
        return super.onSingleTapConfirmed(e);
    }
}

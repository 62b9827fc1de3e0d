/*
 * Starts the translate_out animation on slideOutView. Unlike AnimateOutRunnable, it attaches no
 * end listener, so no 401 message follows.
 */
package com.quararex.tt.chat.ui;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quararex.tt.R;

class TranslateOutRunnable implements Runnable {

    final ChattingActivity activity;

    TranslateOutRunnable(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Animation rotateOutAnim = AnimationUtils.loadAnimation(activity,
                R.anim.translate_out);
        activity.slideOutView.startAnimation(rotateOutAnim);
    }
};

/*
 * Plays the translate_out animation on the activity's auto popup view, and through
 * AnimationEndListener makes the UI handler hide the popup when the animation ends.
 */
package com.quararex.tt.chat.ui;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quararex.tt.R;

class AnimateOutRunnable implements Runnable {

    final ChattingActivity activity;

    AnimateOutRunnable(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Animation rotateOutAnim = AnimationUtils.loadAnimation(activity,
                R.anim.translate_out);
        // The listener sends message 401 when the animation ends, and ChattingUiHandler then sets
        // the popup to GONE.
        rotateOutAnim.setAnimationListener(new AnimationEndListener(this));
        activity.autoPopupView.startAnimation(rotateOutAnim);
    }
};

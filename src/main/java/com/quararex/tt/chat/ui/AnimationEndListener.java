/*
 * Passes the end of the popup's slide-out animation to the activity's uiHandler as message 401,
 * which hides the popup. Start and repeat events are ignored.
 */
package com.quararex.tt.chat.ui;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {

    final AnimateOutRunnable owner;

    AnimationEndListener(AnimateOutRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.activity.uiHandler
                .sendEmptyMessage(401);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
};

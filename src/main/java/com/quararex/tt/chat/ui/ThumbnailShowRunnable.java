/*
 * Sets the loaded animation on the task's ImageView and starts it. Visibility is checked again
 * when it runs, since the view may have been hidden after posting.
 */
package com.quararex.tt.chat.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

class ThumbnailShowRunnable implements Runnable {
    final ThumbnailLoadTask task;
    final AnimationDrawable animation;

    ThumbnailShowRunnable(ThumbnailLoadTask thumbnailloadtask, AnimationDrawable animationdrawable) {
        super();
        task = thumbnailloadtask;
        animation = animationdrawable;
    }

    public void run() {
        if (task.imageView != null && task.imageView.getVisibility() == View.VISIBLE) {
            task.imageView.setImageDrawable(animation);
            animation.start();
        }
    }
}

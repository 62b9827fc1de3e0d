/*
 * One frame of a linear zoom animation for a photo view. Each run computes the scale reached after
 * the elapsed time, applies it around the pivot, and reposts itself on the view's handler until
 * the duration is used up.
 */
package com.quararex.tt.newmessage.ui;

class ZoomAnimator implements Runnable {

    final float duration;
    final long startTime;
    final float startScale;
    final float scaleSpeed;
    final float pivotX;
    final float pivotY;
    final TTPhotoImageView photoView;

    ZoomAnimator(TTPhotoImageView photoView, float duration,
        long startTime, float startScale, float scaleSpeed, float pointX,
        float pointY) {
        this.photoView = photoView;
        this.duration = duration;
        this.startTime = startTime;
        this.startScale = startScale;
        this.scaleSpeed = scaleSpeed;
        this.pivotX = pointX;
        this.pivotY = pointY;
    }

    @Override
    public void run() {
        long currentTime = System.currentTimeMillis();
        float mCurrent = currentTime - startTime;
        // Elapsed time is capped at duration, so the last frame lands on startScale + scaleSpeed *
        // duration. Example: start 1.0, speed 0.005 per ms and duration 200 end at 2.0.
        float delta = Math.min(duration, mCurrent);
        float currentScale = startScale + scaleSpeed * delta;

        photoView.zoomAround(currentScale, pivotX, pivotY);

        // We haven't hit the target scale yet, so keep waiting
        if (delta < duration) {
            photoView.handler.post(this);
        }
    }

}

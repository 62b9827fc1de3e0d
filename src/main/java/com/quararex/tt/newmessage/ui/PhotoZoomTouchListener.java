/*
 * Pinch zoom for the gallery's photo. On ACTION_DOWN it resets the gallery's shared gesture fields
 * and saves the photo's current scale in offsetY. The first two-finger move saves the finger
 * spacing in offsetX, and later moves scale the photo by the ratio of the new spacing to that
 * saved spacing.
 */
package com.quararex.tt.newmessage.ui;

import android.view.MotionEvent;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.util.AppLogger;

class PhotoZoomTouchListener implements View.OnTouchListener {

    final TTMsgGallery gallery;

    PhotoZoomTouchListener(TTMsgGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When v is the photo itself, the image is taken from the gallery's selected view rather
        // than from v.
        if (v instanceof TTPhotoImageView) {
            gallery.selectedImage = (TTPhotoImageView)gallery
                .getSelectedView();
        } else {
            gallery.selectedImage = (TTPhotoImageView)v
                .findViewById(R.id.seephoto_item_iv);
        }

        if (gallery.selectedImage == null) {
            AppLogger.error("TTMsgGallery", "imageView is null in onScroll");
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            gallery.verticalScroll = false;
            gallery.passToGallery = false;
            // offsetX of 0 marks that no starting spacing has been recorded for this gesture yet.
            gallery.offsetX = 0;
            gallery.offsetY = gallery.selectedImage.getScale();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (event.getPointerCount() == 2) {
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                float value = gallery.spacing(event);

                // Example: a starting scale of 1.0, a first spacing of 100 and a later spacing of
                // 150 give a rate of 1.5.
                if (gallery.offsetX == 0) {
                    gallery.offsetX = value;
                } else {
                    // Scale
                    float newRate = gallery.offsetY
                        * (value / gallery.offsetX);
                    // x + getX(1) equals getX(0), so the zoom pivots on the first pointer.
                    gallery.selectedImage.zoomAround(newRate, x + event.getX(1), y
                        + event.getY(1));
                }
            }
        }

        // Returning false leaves every event unconsumed, so other handling still sees it.
        return false;
    }

}

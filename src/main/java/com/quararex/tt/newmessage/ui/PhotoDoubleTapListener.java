/*
 * Toggles zoom on a double tap in the gallery. It stores the selected photo view in the gallery's
 * selectedImage. It then animates to the maximum scale, or back to the scale rate once at or above
 * the maximum, around the tap's raw screen point over 200.
 */
package com.quararex.tt.newmessage.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.util.AppLogger;

class PhotoDoubleTapListener extends GestureDetector.SimpleOnGestureListener {

    final TTMsgGallery gallery;

    PhotoDoubleTapListener(TTMsgGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {

        View view = gallery.getSelectedView();
        // With no selected item there is nothing to zoom, and false leaves the event unhandled.
        if (view == null) {
            AppLogger.error("TTMsgGallery", "view is null in onDoubleTap");
            return false;
        }

        // The selected item is either the photo view itself or a layout that contains it.
        if (view instanceof TTPhotoImageView) {
            gallery.selectedImage = (TTPhotoImageView)view;
        } else {
            gallery.selectedImage = (TTPhotoImageView)view.findViewById(R.id.seephoto_item_iv);
        }

        // When touch is disabled the double tap is still consumed but no zoom happens.
        if (gallery.selectedImage.isTouchEnabled()) {
            if (gallery.selectedImage.getScale() >= gallery.selectedImage.getMaxScale()) {
                // 大于最大，则缩小
                gallery.selectedImage.animateZoom(gallery.selectedImage.getScaleRate(), e.getRawX(),
                    e.getRawY(), 200f);
            } else {
                // 小于最大，则放大
                gallery.selectedImage.animateZoom(gallery.selectedImage.getMaxScale(), e.getRawX(),
                    e.getRawY(), 200f);
            }
        }

        return true;
    }

}

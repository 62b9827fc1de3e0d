package com.quararex.tt.sms.ui;

/**
 * A slide view whose regions can be placed and which reports its size to its presenter.
 */
public interface AdaptableSlideViewInterface extends SlideViewInterface {

    interface OnSizeChangedListener {
        void onSizeChanged(int width, int height);
    }

    void setImageRegion(int left, int top, int width, int height);

    void setTextRegion(int left, int top, int width, int height);

    void setVideoRegion(int left, int top, int width, int height);

    void setOnSizeChangedListener(OnSizeChangedListener l);
}

/*
 * Runnable that enlarges a view's touch area. It reads the target's hit rectangle, pushes each
 * edge outward by the given amount, and installs a TouchDelegate on delegateView that passes
 * touches in the larger area to the target.
 */
package com.quararex.tt.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

final class TouchAreaExpander implements Runnable {
    final View target;
    final int top;
    final int bottom;
    final int left;
    final int right;
    final View delegateView;

    TouchAreaExpander(View target, int top, int bottom, int left, int right,
            View delegateView) {
        this.target = target;
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.delegateView = delegateView;
    }

    @Override
    public void run() {
        Rect expandedRect = new Rect();
        // The hit rectangle is in the parent's coordinates and is empty until layout has run, so
        // this needs to run after layout.
        this.target.getHitRect(expandedRect);
        // Example: a top edge of 100 with top 20 becomes 80, and a bottom edge of 140 with bottom
        // 20 becomes 160.
        expandedRect.top -= this.top;
        expandedRect.bottom += this.bottom;
        expandedRect.left -= this.left;
        expandedRect.right += this.right;
        // A view holds only one TouchDelegate, so this replaces any delegate already set on
        // delegateView.
        this.delegateView.setTouchDelegate(new TouchDelegate(expandedRect,
                this.target));
    }
}

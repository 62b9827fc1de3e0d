package com.quararex.tt.group.ui;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Moves the header from fromY to toY over 190 ms, one step about every 16 ms.
 */
final class HeaderScrollRunnable implements Runnable {
	
	final PullToRefreshBase base;
	
    private final Interpolator interpolator;
    private final int from;
    private final int to;
    private final Handler handler;

    private boolean isRunning;
    private long startTime = -1;
    private int currentHeader = -1;

    public HeaderScrollRunnable(PullToRefreshBase context, Handler handler, int fromY, int toY) {
    	base = context;
        this.isRunning = true;
        this.handler = handler;
        this.from = fromY;
        this.to = toY;

        this.interpolator = new AccelerateDecelerateInterpolator();
    }

    /**
     * Stops reposting; a frame already running still applies its step.
     */
    public void cancel() {
        this.isRunning = false;
        handler.removeCallbacks(this);
    }

    public void run() {
        /**
         * Only set startTime if this is the first time we're starting,
         */
        if (startTime == -1) {
            // The first frame only records the start time and moves nothing.
            startTime = System.currentTimeMillis();
        } else {
            /**
             * We do do all calculations in long to reduce software float
             * calculations. We use 1000 as it gives us good accuracy and
             * small rounding errors
             */
            long oneSecond = 1000;
            // animation lasts 190 ms
            long normalizedTime = (oneSecond * (System.currentTimeMillis() - startTime)) / 190;
            // Elapsed time is scaled to 0..1000 and clamped. Example: 95 ms in gives 500,
            // interpolation 0.5, so from 0 to -100 sets the header to -50.
            normalizedTime = Math.max(Math.min(normalizedTime, oneSecond), 0);

            final int deltaY = Math.round((from - to)
                    * interpolator.getInterpolation(normalizedTime / (float) oneSecond));
            currentHeader = from - deltaY;
            
            base.setHeaderScroll(currentHeader);
        }

        // If we're not at the toY yet, post the next frame
        if (isRunning && to != currentHeader) {
            // Ends once the header reaches toY, which happens when the clamped time hits 1000, or
            // after cancel.
            handler.postDelayed(this, 16);
        }
    }
}

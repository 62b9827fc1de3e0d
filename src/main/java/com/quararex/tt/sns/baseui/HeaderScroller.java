/*
 * Animates the pull-to-refresh header's top padding from one value to another over 190 ms with an
 * accelerate-decelerate curve. It reposts itself every 16 ms on the given Handler. The first run
 * only records the start time. Later runs set the padding, and the animation stops once the target
 * is reached or cancel is called.
 */
package com.quararex.tt.sns.baseui;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

final class HeaderScroller
    implements Runnable
{

    public HeaderScroller(PullToRefreshListView view, Handler handler, int startPadding, int endPadding)
    {
        this.view = view;
        running = true;
        startTime = -1L;
        currentOffset = -1;
        this.handler = handler;
        this.startPadding = startPadding;
        this.endPadding = endPadding;
        interpolator = new AccelerateDecelerateInterpolator();
    }

    /**
     * Clearing running stops a run that is already executing from reposting. removeCallbacks drops
     * the frame that is already queued.
     */
    public void cancel()
    {
        running = false;
        handler.removeCallbacks(this);
    }

    public void run()
    {
        if(startTime == -1L)
        {
            startTime = System.currentTimeMillis();
        } else
        {
            // Elapsed time as thousandths of the 190 ms span, clamped to 0..1000. Example: 95 ms
            // gives 500.
            long l = Math.max(Math.min(((1000L * (System.currentTimeMillis() - startTime)) / 190L), 1000L), 0L);
            int i = startPadding - endPadding;
            // Example: start 0, end -100, l 500. The curve at 0.5 gives 0.5, i is 100, j is 50,
            // and the padding becomes -50.
            int j = Math.round(interpolator.getInterpolation((float)l / 1000F) * (float)i);
            currentOffset = startPadding - j;
            view.headerView.setPadding(0, currentOffset, 0, 0);
        }
        // At l = 1000 the curve gives 1, so currentOffset equals endPadding and the animation
        // stops. currentOffset starts at -1 so the first run always reposts, except when the
        // target is exactly -1.
        if(running && endPadding != currentOffset)
            handler.postDelayed(this, 16);
    }

    /**
     * Read for its package-visible headerView, whose padding is the animated value.
     */
    final PullToRefreshListView view;
    private boolean running;
    private long startTime;
    private final int startPadding;
    private final int endPadding;
    private int currentOffset;
    private final Interpolator interpolator;
    private final Handler handler;
}

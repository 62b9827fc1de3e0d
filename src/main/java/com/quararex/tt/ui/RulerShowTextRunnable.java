/*
 * Marks the ruler activity ready and attaches its letter text layout to the window manager as a
 * wrap-sized, translucent application window.
 */
package com.quararex.tt.ui;

import android.graphics.PixelFormat;
import android.view.WindowManager;

class RulerShowTextRunnable implements Runnable
{
    final BaseRulerActivity owner;

    RulerShowTextRunnable(BaseRulerActivity activity)
    {
        super();
        owner = activity;
    }

    public void run()
    {
        // mReady is set before addView, so it stays true even if adding the view fails.
        owner.mReady = true;
        // The overlay takes no touch or focus, so input still reaches the
        // window below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        try
        {
            // addView can throw, for instance when the layout is already attached; the exception
            // is printed and otherwise ignored.
            owner.mWindowManager.addView(owner.mDialogTextLayout, params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}

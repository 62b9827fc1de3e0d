/*
 * Touch listener that hides the emotion panel on every touch event and returns false, so the view
 * still handles the touch.
 */
package com.quararex.tt.sns.ui;

import android.view.MotionEvent;
import android.view.View;

class SnsDetailTouchListener implements View.OnTouchListener
{
    SNSDetailActivity activity;

    SnsDetailTouchListener(SNSDetailActivity activity)
    {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event)
    {
        activity.hideEmotionPanel();
        return false;
    }
}

/*
 * Touch listener that hides the soft keyboard and, if the emotion panel is showing, hides it and
 * the keyboard button and shows the emotion button again.
 */
package com.quararex.tt.sns.ui;

import android.view.MotionEvent;
import android.view.View;

class SnsDetailHideTouchListener implements View.OnTouchListener
{
    SNSDetailActivity activity;

    SnsDetailHideTouchListener(SNSDetailActivity activity)
    {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event)
    {
        activity.setSoftInputShown(false);
        if (activity.emotionLayout.getVisibility() == View.VISIBLE)
        {
            activity.emotionLayout.setVisibility(View.GONE);
            activity.keyboardButton.setVisibility(View.GONE);
            activity.emotionButton.setVisibility(View.VISIBLE);
        }
        // Returning false lets the view still process the touch after the panels are hidden.
        return false;
    }
}

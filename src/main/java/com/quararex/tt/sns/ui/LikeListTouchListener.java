package com.quararex.tt.sns.ui;

import android.view.MotionEvent;
import android.view.View;

class LikeListTouchListener implements View.OnTouchListener
{
    SNSDetailActivity activity;

    LikeListTouchListener(SNSDetailActivity activity)
    {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event)
    {
        // Nothing opens until weibo has been loaded, but the touch is still consumed.
        if (activity.weibo != null)
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                LikeListActivity.start(activity, activity.weibo.sdid, activity.weibo.weiboId);
        }
        // Returning true for every event stops the view from handling the touch itself, so it
        // never sees a click from this gesture.
        return true;
    }
}

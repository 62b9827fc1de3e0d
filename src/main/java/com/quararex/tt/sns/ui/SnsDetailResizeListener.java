/*
 * Resize listener for the ResizeListView whose OnResize callback takes no action on any size
 * change.
 */
package com.quararex.tt.sns.ui;

import com.quararex.tt.baseui.ResizeListView;

class SnsDetailResizeListener implements ResizeListView.OnResizeListener
{
    SNSDetailActivity activity;

    SnsDetailResizeListener(SNSDetailActivity activity)
    {
        this.activity = activity;
    }

    public void OnResize(int w, int h, int oldw, int oldh)
    {
    }
}

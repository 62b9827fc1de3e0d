/*
 * Focus listener that hides the detail activity's emotion panel when its view gains focus; losing
 * focus does nothing.
 */
package com.quararex.tt.sns.ui;

import android.view.View;

class SnsDetailFocusListener implements View.OnFocusChangeListener
{

    SNSDetailActivity activity;

    SnsDetailFocusListener(SNSDetailActivity activity)
    {
        this.activity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            activity.hideEmotionPanel();
        }
    }
}

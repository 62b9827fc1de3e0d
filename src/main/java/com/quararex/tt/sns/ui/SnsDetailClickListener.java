/*
 * Click listener that hides the detail activity's emotion panel whenever its view is clicked.
 */
package com.quararex.tt.sns.ui;

import android.view.View;

class SnsDetailClickListener implements View.OnClickListener
{

    SNSDetailActivity activity;

    SnsDetailClickListener(SNSDetailActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        activity.hideEmotionPanel();
    }
}

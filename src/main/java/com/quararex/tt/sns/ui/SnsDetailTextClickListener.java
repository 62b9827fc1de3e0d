/*
 * Click listener that has SnsViewUtil.openLinks handle the links of the TextView given at
 * construction, not of the view that was clicked.
 */
package com.quararex.tt.sns.ui;

import android.view.View;
import android.widget.TextView;

import com.quararex.tt.sns.baseui.SnsViewUtil;

class SnsDetailTextClickListener implements View.OnClickListener
{
    TextView textView;
    SNSDetailActivity activity;

    SnsDetailTextClickListener(SNSDetailActivity activity,
            TextView textView)
    {
        this.textView = textView;
        this.activity = activity;
    }

    public void onClick(View view)
    {
        SnsViewUtil.openLinks(activity, textView);
    }
}

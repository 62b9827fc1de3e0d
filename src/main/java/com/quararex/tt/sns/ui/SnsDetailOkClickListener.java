/*
 * Dialog button listener that calls loadRelatedData on the detail activity, whichever button it is
 * attached to.
 */
package com.quararex.tt.sns.ui;

import android.content.DialogInterface;

class SnsDetailOkClickListener implements DialogInterface.OnClickListener
{
    SNSDetailActivity activity;

    SnsDetailOkClickListener(SNSDetailActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        activity.loadRelatedData();
    }
}

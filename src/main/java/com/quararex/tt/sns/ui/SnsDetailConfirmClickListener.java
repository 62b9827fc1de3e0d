/*
 * Dialog button listener that calls loadAuxData on the detail activity, whichever button it is
 * attached to.
 */
package com.quararex.tt.sns.ui;

import android.content.DialogInterface;

class SnsDetailConfirmClickListener implements
        DialogInterface.OnClickListener
{
    SNSDetailActivity activity;

    SnsDetailConfirmClickListener(SNSDetailActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        activity.loadAuxData();
    }
}

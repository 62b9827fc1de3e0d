/*
 * Dialog button listener with an empty onClick, so pressing its button runs no code on the
 * activity.
 */
package com.quararex.tt.sns.ui;

import android.content.DialogInterface;

class SnsDetailEmptyClickListener implements
        DialogInterface.OnClickListener
{
    SNSDetailActivity activity;

    SnsDetailEmptyClickListener(SNSDetailActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    }
}

/*
 * Dialog button listener that copies a fixed string to the clipboard, with a toast, through
 * SystemUtils, whichever button it is attached to.
 */
package com.quararex.tt.sns.ui;

import android.content.DialogInterface;

import com.quararex.tt.util.SystemUtils;

class CopyTextClickListener implements DialogInterface.OnClickListener
{
    SNSDetailActivity activity;
    String text;

    CopyTextClickListener(SNSDetailActivity act, String str)
    {
        activity = act;
        text = str;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        SystemUtils.copyTextWithToast(activity, text);
    }

}

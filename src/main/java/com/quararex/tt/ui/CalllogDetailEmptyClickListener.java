/*
 * Dialog click handler with an empty body; pressing the button it is attached to runs no code
 * here.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

class CalllogDetailEmptyClickListener implements DialogInterface.OnClickListener
{
    final CalllogDetailDialog owner;

    CalllogDetailEmptyClickListener(CalllogDetailDialog dialog)
    {
        super();
        owner = dialog;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    }
}

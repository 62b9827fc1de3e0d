package com.quararex.tt.ui;

import android.content.DialogInterface;

class CancelDialogListener2
	implements android.content.DialogInterface.OnClickListener
{
    final BaseContactActivity activity;

    CancelDialogListener2(BaseContactActivity basecontactactivity)
    {
        activity = basecontactactivity;
    }

    /**
     * Pressing this button changes nothing.
     */
    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}

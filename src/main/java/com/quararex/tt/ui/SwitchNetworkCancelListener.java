package com.quararex.tt.ui;

import android.content.DialogInterface;

class SwitchNetworkCancelListener
	implements android.content.DialogInterface.OnClickListener
{
    final BaseContactActivity activity;

    SwitchNetworkCancelListener(BaseContactActivity basecontactactivity)
    {
        activity = basecontactactivity;
    }

    /**
     * Pressing this button changes nothing.
     */
    public void onClick(DialogInterface dialog, int which)
    {
    }
}

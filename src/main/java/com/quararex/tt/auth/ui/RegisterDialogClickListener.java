/*
 * On confirming the register dialog, and only when the network is available, it shows the loading
 * dialog and asks whether the phone number already has an account, with
 * RegisterAccountCheckListener handling the reply.
 */
package com.quararex.tt.auth.ui;

import android.content.DialogInterface;

import com.renvanex.tt.account.WoaInvoker;

class RegisterDialogClickListener
        implements DialogInterface.OnClickListener
{
    final RegisterActivity activity;

    RegisterDialogClickListener(RegisterActivity registeractivity)
    {
        super();
        activity = registeractivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (AuthUtils.checkNetworkAvailable(activity))
        {
            activity.setLoading(true);
            WoaInvoker.checkAccountExist(activity, activity.phoneNumber, new RegisterAccountCheckListener(activity));
        }
    }
}

/*
 * Starts a voice-call verification when the user confirms call dialog 201. With the network
 * available and a non-empty callNumber, it restarts the 30-second call countdown with 1-second
 * ticks and creates the call client on first use. It then builds the callback URL and runs a fresh
 * CallCheckTask. An empty number shows error dialog 203 instead, and no network does nothing here.
 */
package com.quararex.tt.auth.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.quararex.tt.download2.RegisterCallClient;

class CallConfirmListener
        implements DialogInterface.OnClickListener
{
    final SmsCodeActivity activity;

    CallConfirmListener(SmsCodeActivity sms)
    {
        super();
        activity = sms;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (AuthUtils.checkNetworkAvailable(activity))
        {
            if (TextUtils.isEmpty(activity.callNumber))
            {
                activity.showDialog(203);
            } else
            {
                // The old timer is cancelled first so that two timers never both write to the call
                // button.
                if (activity.callCountDown != null)
                {
                    activity.callCountDown.cancel();
                    activity.callCountDown = null;
                }
                activity.callCountDown = new CallCountDownTimer(activity, 30000L, 1000L);
                activity.callCountDown.start();
                if (activity.callVerifier == null)
                    activity.callVerifier = new RegisterCallClient();
                String url = activity.callVerifier.buildCallbackUrl(activity, activity.callNumber);
                activity.callTask = new CallCheckTask(activity);
                activity.callTask.execute(new String[] {
                    url
                });
            }
        }
    }
}

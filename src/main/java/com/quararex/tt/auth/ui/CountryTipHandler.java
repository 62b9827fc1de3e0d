/*
 * Handles result codes for the country-tip screen on the handler's thread.
 */
package com.quararex.tt.auth.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;

class CountryTipHandler extends Handler {

    final CountryTipActivity activity;

    CountryTipHandler(CountryTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Code 100 opens the main screen and nothing else.
        case 100:
            activity.launchMainActivity();
            break;
        // Code 101 always clears loading, but the failure toast appears only when the activity
        // holds a thirdAuthManager.
        case 101:
            activity.setLoading(false);
            if (activity.thirdAuthManager != null) {
                Toast.makeText(activity, R.string.thirdauth_toast_auth_failed, Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }

}

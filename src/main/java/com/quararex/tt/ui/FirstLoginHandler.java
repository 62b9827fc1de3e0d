/*
 * Handler that routes messages for FirstLoginActivity. For what 100, it opens the main activity
 * and closes the login screen. For what 101, it resets the login state and shows a failure toast,
 * but only when a third-party auth interface is set. Other codes are only logged.
 */
package com.quararex.tt.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.auth.ui.AuthUtils;
import com.quararex.tt.util.AppLogger;

class FirstLoginHandler extends Handler {
    final FirstLoginActivity activity;

    FirstLoginHandler(FirstLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        AppLogger.debug("FirstLoginActivity", "handleMessage() what=" + msg.what);
        switch (msg.what) {
            case 100:
                AuthUtils.launchMainActivity(activity);
                // finish() follows the launch so the login screen is removed rather than left
                // under the main activity.
                activity.finish();
                break;
            case 101:
                activity.changeLoginState(false);
                if (activity.mThirdAuthInterface != null)
                    Toast.makeText(activity, R.string.thirdauth_toast_auth_failed,
                            Toast.LENGTH_SHORT).show();
                break;
        }
    }
}

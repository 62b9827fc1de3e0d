/*
 * Runs the login screen's steps on the handler's thread, keyed by message code. Code 100 starts
 * the login and code 300 moves on to the main screen. Codes 201, 301 and 202 are failure paths
 * that each clear loading first. LoginAuthCallback posts the 201, 202 and 301 codes.
 */
package com.quararex.tt.auth.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvanex.tt.account.LoginManager;
import com.quararex.tt.R;
import com.quararex.tt.util.AppLogger;

class LoginActivityHandler extends Handler {

    final LoginActivity activity;

    LoginActivityHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        AppLogger.debug(LoginActivity.TAG, "handleMessage() what=" + msg.what);
        switch (msg.what) {
        case 100:
            AppLogger.debug(LoginActivity.TAG, "handleMessage() MSG_LOGINING mAuthNumber="
                    + activity.number);
            // Reads number and password from the activity fields, so both must be set before
            // message 100 is sent.
            LoginManager.getInstance().login(activity, activity.number, activity.password);
            break;
        case 300:
            AuthUtils.launchMainActivity(activity);
            // Finishing removes login from the back stack once the main screen has been started.
            activity.finish();
            break;
        case 201:
            activity.setLoading(false);
            String message = (String) msg.obj;
            int code = msg.arg1;
            // The message is chosen in this order: server text first, then a nonzero code
            // formatted into the coded string, then a generic failure. For example, a null obj
            // with arg1 = -5 shows the coded message with -5.
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            } else if (code != 0) {
                Toast.makeText(activity, activity.getString(R.string.auth_login_failed_code, code),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.auth_login_failed, Toast.LENGTH_SHORT).show();
            }
            break;
        case 301:
            activity.setLoading(false);
            Toast.makeText(activity, R.string.new_login_error, Toast.LENGTH_SHORT).show();
            break;
        case 202:
            activity.setLoading(false);
            // Code 202 offers registration for the current number instead of showing a toast.
            AuthUtils.showNotRegisteredDialog(activity, activity.number);
            break;
        }
    }

}

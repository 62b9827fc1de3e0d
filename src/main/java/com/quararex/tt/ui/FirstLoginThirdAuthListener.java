/*
 * Receives the result of third-party authentication for FirstLoginActivity and records it in the
 * activity's isLoginSuccess flag. Failure and cancel both clear the flag, reset the login state
 * and show a toast. Success sets the flag and passes the type, uid and token to
 * ThirdAuthHttpModule.thirdLogin. In that case the login state is left unchanged here.
 */
package com.quararex.tt.ui;

import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.thirdauth.api.ThirdAuthHttpModule;
import com.quararex.tt.thirdauth.api.ThirdAuthListener;
import com.quararex.tt.thirdauth.api.ThirdAuthType;
import com.quararex.tt.util.AppLogger;

class FirstLoginThirdAuthListener implements ThirdAuthListener {
    final FirstLoginActivity activity;

    FirstLoginThirdAuthListener(FirstLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        AppLogger.error("FirstLoginActivity", "MyThirdAuthListener onException()");
        activity.isLoginSuccess = false;
        activity.changeLoginState(false);
        Toast.makeText(activity, R.string.thirdauth_toast_auth_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ThirdAuthType authType, String uid, String token) {
        // This string is built only for the debug log, and the token is kept out of it.
        String s = activity.getString(R.string.thirdauth_toast_auth_success)
                + " type=" + authType.toString() + " uid=" + uid;
        AppLogger.debug("FirstLoginActivity", "MyThirdAuthListener onComplete() " + s);
        activity.isLoginSuccess = true;
        ThirdAuthHttpModule.thirdLogin(authType, uid, token);
    }

    @Override
    public void onCancel() {
        AppLogger.debug("FirstLoginActivity", "MyThirdAuthListener onCancel()");
        activity.isLoginSuccess = false;
        activity.changeLoginState(false);
        Toast.makeText(activity, R.string.thirdauth_toast_auth_canceled, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Receives the outcome of a third-party sign-in on the country-tip screen. Failure and cancel both
 * set authCancelled to false, clear loading and show a toast. Success sets authCancelled to true
 * and hands type, uid and token to ThirdAuthHttpModule.thirdLogin. It leaves loading unchanged, so
 * the screen stays busy until CountryTipHandler receives a later result.
 */
package com.quararex.tt.auth.ui;

import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.thirdauth.api.ThirdAuthHttpModule;
import com.quararex.tt.thirdauth.api.ThirdAuthListener;
import com.quararex.tt.thirdauth.api.ThirdAuthType;
import com.quararex.tt.util.AppLogger;

class CountryTipThirdAuthListener implements ThirdAuthListener {

    final CountryTipActivity activity;

    CountryTipThirdAuthListener(CountryTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        AppLogger.error("CountryTipActivity", "MyThirdAuthListener onException()");
        activity.authCancelled = false;
        activity.setLoading(false);
        Toast.makeText(activity, R.string.thirdauth_toast_auth_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        AppLogger.debug("CountryTipActivity", "MyThirdAuthListener onCancel()");
        activity.authCancelled = false;
        activity.setLoading(false);
        Toast.makeText(activity, R.string.thirdauth_toast_auth_canceled, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ThirdAuthType type, String uid, String token) {
        // The log includes type and uid but not the token.
        String log = activity.getString(R.string.thirdauth_toast_auth_success)
                + " type=" + type.toString() + " uid=" + uid;
        AppLogger.debug("CountryTipActivity", "MyThirdAuthListener onComplete() " + log);

        // The flag is set before the server login starts, so it is already true when any later
        // result is handled.
        activity.authCancelled = true;
        ThirdAuthHttpModule.thirdLogin(type, uid, token);
    }

}

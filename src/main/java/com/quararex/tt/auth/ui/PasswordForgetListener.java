/*
 * Receives the result of an account-existence check for PasswordForgetActivity and turns it into
 * UI. Both callbacks first clear the activity's loading state; a failure then shows a toast, while
 * a success opens a dialog for the activity's phoneNumber. The activity's type field picks the
 * dialog mode.
 */
package com.quararex.tt.auth.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.renvanex.woa.OnCheckAccountExistListener;
import com.quararex.tt.R;
import com.quararex.tt.util.AppLogger;

class PasswordForgetListener implements OnCheckAccountExistListener {
    /**
     * Used for its loading flag, type, phone number and strings, and as the toast context.
     */
    final PasswordForgetActivity activity;

    PasswordForgetListener(PasswordForgetActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onFailure(int code, String message) {
        AppLogger.debug("PasswordForgetActivity",
                "MyOnCheckAccountExistListener.onFailure() code=" + code + ", msg=" + message);
        activity.setLoading(false);
        // A non-empty server message is shown as is; otherwise a non-zero code is formatted into
        // auth_register_fail_code, and a zero code gets the generic auth_register_fail text.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        } else {
            if (code != 0) {
                Toast.makeText(activity, activity.getString(R.string.auth_register_fail_code, code),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.auth_register_fail, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onSuccess(boolean bRegisterd, String imlist) {
        AppLogger.debug("PasswordForgetActivity",
                "MyOnCheckAccountExistListener.onSuccess() existing=" + bRegisterd + ", recommendNames="
                        + imlist);
        activity .setLoading(false);
        // Registered numbers get the confirm dialog with 4 for type 1 and 5 for type 2, and any
        // other type shows nothing. Unregistered numbers are offered registration.
        if (bRegisterd) {
            if (activity.type == 1) {
                AuthUtils.showRegisterConfirmDialog(activity, activity.phoneNumber, 4);
            } else if (activity.type == 2) {
                AuthUtils.showRegisterConfirmDialog(activity, activity.phoneNumber, 5);
            }
        } else {
            AuthUtils.showNotRegisteredDialog(activity, activity.phoneNumber);
        }
    }
}

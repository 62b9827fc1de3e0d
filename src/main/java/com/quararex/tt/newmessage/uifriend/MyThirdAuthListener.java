/*
 * Receives the result of a third-party login on MyProfileActivity and updates that activity's
 * shared fields. Failure and cancel clear cancelled and the busy state, then show a toast chosen
 * by bindAction. Success sets cancelled and passes the type, uid and token to
 * ThirdAuthHttpModule.thirdBind.
 */
package com.quararex.tt.newmessage.uifriend;

import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.thirdauth.api.ThirdAuthHttpModule;
import com.quararex.tt.thirdauth.api.ThirdAuthListener;
import com.quararex.tt.thirdauth.api.ThirdAuthType;
import com.quararex.tt.util.AppLogger;

class MyThirdAuthListener implements ThirdAuthListener {

    private final MyProfileActivity activity;
    
    MyThirdAuthListener(MyProfileActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFailure() {
        AppLogger.error("MyProfileActivity", "MyThirdAuthListener onException()");
        // A bindAction of 1 means a plain bind and 2 means a change of binding. Any other value
        // clears the state but shows no toast.
        activity.cancelled = false;
        activity.setBusy(false);
        if (activity.bindAction == 1) {
            Toast.makeText(activity, R.string.thirdauth_toast_bind_failed, Toast.LENGTH_SHORT)
                    .show();
        } else if (activity.bindAction == 2) {
            Toast.makeText(activity, R.string.thirdauth_toast_change_bind_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public void onSuccess(ThirdAuthType type, String uid, String access_token) {
        // Only the type and uid go into the debug log. The access token is passed on but never
        // logged.
        String text = activity.getString(R.string.thirdauth_toast_auth_success);
        text += " type=" + type.toString();
        text += " uid=" + uid;
        AppLogger.debug("MyProfileActivity", "MyThirdAuthListener onComplete() " + text);
        // The busy flag stays raised here, because the bind request is still in progress.
        activity.cancelled = true;
        ThirdAuthHttpModule.thirdBind(type, uid, access_token);
    }
    
    @Override
    public void onCancel() {
        AppLogger.debug("MyProfileActivity", "MyThirdAuthListener onCancel()");
        // Mirrors onFailure: the same reset, with cancel toasts instead of failure toasts.
        activity.cancelled = false;
        activity.setBusy(false);
        if (activity.bindAction == 1) {
            Toast.makeText(activity, R.string.thirdauth_toast_bind_canceled, Toast.LENGTH_SHORT)
                    .show();
        } else if (activity.bindAction == 2) {
            Toast.makeText(activity, R.string.thirdauth_toast_change_bind_canceled,
                    Toast.LENGTH_SHORT).show();
        }
    }

}

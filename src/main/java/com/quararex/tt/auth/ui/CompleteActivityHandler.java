/*
 * Routes result codes to the completion activity on the handler's thread, so work reported from
 * elsewhere reaches the UI here.
 */
package com.quararex.tt.auth.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.util.AppLogger;

class CompleteActivityHandler extends Handler {

    final CompleteActivity activity;

    CompleteActivityHandler(CompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        AppLogger.debug("CompleteActivity", "handleMessage() what=" + msg.what);
        switch (msg.what) {
        // Codes 301 and 201 both clear the submitting state so the form can be sent again; they
        // differ only in the toast.
        case 301:
            activity.setSubmitting(false);
            Toast.makeText(activity, R.string.thirdauth_toast_auth_failed, Toast.LENGTH_SHORT).show();
            break;
        // With code 300, user info is submitted before the main screen opens.
        case 300:
            activity.submitUserInfo();
            activity.launchMainActivity();
            break;
        // With code 100, msg.obj must be a String path, which is stored on the activity before
        // uploadPhoto runs.
        case 100:
            activity.picturePath = (String) msg.obj;
            activity.uploadPhoto();
            break;
        case 201:
            activity.setSubmitting(false);
            Toast.makeText(activity, R.string.friend_register_fail, Toast.LENGTH_SHORT).show();
            break;
        }
    }

}

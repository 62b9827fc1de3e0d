/*
 * Runs the completion screen's follow-up steps on the main thread by message code. Code 100 stores
 * a cropped image path and loads it as the local avatar, 200 uploads the profile and opens the
 * main screen, and 201 hides the dialog and shows an auth-failed toast.
 */
package com.quararex.tt.thirdauth.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;

class ThirdLoginCompleteHandler extends Handler {
    final ThirdLoginCompleteActivity activity;

    ThirdLoginCompleteHandler(ThirdLoginCompleteActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100: {
                activity.localImagePath = (String) msg.obj;
                activity.loadImage(2);
                break;
            }
            case 200: {
                // submitUserInfo comes first so the profile and avatar uploads start before
                // gotoMain finishes the activity.
                activity.submitUserInfo();
                activity.gotoMain();
                break;
            }
            case 201: {
                activity.showLoading(false);
                Toast.makeText(activity, R.string.thirdauth_toast_auth_failed, Toast.LENGTH_SHORT)
                        .show();
                break;
            }
            default:
                break;
        }
    }

}

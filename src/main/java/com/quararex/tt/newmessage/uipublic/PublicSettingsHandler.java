/*
 * Dispatches result codes to the public account settings screen on the handler's thread. Codes 4
 * to 10 each trigger a fixed update: refreshing the image, refreshing user info, refreshing the
 * subscription, hiding the progress dialog, syncing the message checkbox, or showing a toast after
 * clearing.
 */
package com.quararex.tt.newmessage.uipublic;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;

import java.lang.ref.WeakReference;

/**
 * Updates the public account settings screen.
 */

class PublicSettingsHandler extends Handler {
    
    /**
     * Every case acts on this weakly held activity, so the handler does not keep it alive.
     */
    private final WeakReference activityRef;

    public PublicSettingsHandler(PublicSettingsActivity activity,
                                 PublicSettingsActivity publicsettingsactivity) {
        activityRef = new WeakReference(publicsettingsactivity);
    }

    @Override
    public void handleMessage(Message msg) {
        PublicSettingsActivity activity = (PublicSettingsActivity) activityRef.get();
        if (activity != null)
            switch (msg.what) {
                case 9:
                    activity.updateImage();
                    break;
                case 8:
                    activity.updateUserInfo();
                    break;
                // The subscription view is refreshed before the progress dialog is hidden.
                case 4:
                    activity.updateSubscribe();
                    activity.hideProgressDialog();
                    break;
                case 5:
                    activity.hideProgressDialog();
                    break;
                // Code 6 copies the checkbox state into mFriendInfo.visible and skips the copy
                // when no friend info is loaded. Code 7 flips the checkbox with toggle() instead.
                case 6:
                    if (activity.mFriendInfo != null) {
                        activity.mFriendInfo.visible = activity.mCheckBoxMsg.isChecked();
                    }
                    activity.hideProgressDialog();
                    break;
                case 7:
                    activity.mCheckBoxMsg.toggle();
                    activity.hideProgressDialog();
                    break;
                case 10:
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(activity, R.string.public_clear_suc, 0).show();
                    break;
                default:
                    break;
            }
    }
}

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
     * Every case acts on this field; the weak reference below only decides whether a message is
     * handled at all.
     */
    final PublicSettingsActivity activity;
    private final WeakReference activityRef;

    public PublicSettingsHandler(PublicSettingsActivity activity,
                                 PublicSettingsActivity publicsettingsactivity) {
        this.activity = activity;
        activityRef = new WeakReference(publicsettingsactivity);
    }

    @Override
    public void handleMessage(Message msg) {
        PublicSettingsActivity activity = (PublicSettingsActivity) activityRef.get();
        if (activity != null)
            switch (msg.what) {
                case 9:
                    this.activity.updateImage();
                    break;
                case 8:
                    this.activity.updateUserInfo();
                    break;
                case 4:
                    this.activity.updateSubscribe();
                    this.activity.hideProgressDialog();
                    break;
                case 5:
                    this.activity.hideProgressDialog();
                    break;
                // Case 6 copies the checkbox state into mFriendInfo, skipping the copy if it is
                // null. Case 7 toggles the checkbox instead.
                case 6:
                    if (this.activity.mFriendInfo != null) {
                        this.activity.mFriendInfo.visible = this.activity.mCheckBoxMsg.isChecked();
                    }
                    this.activity.hideProgressDialog();
                    break;
                case 7:
                    this.activity.mCheckBoxMsg.toggle();
                    this.activity.hideProgressDialog();
                    break;
                case 10:
                    // The toast uses the weakly held activity as its context; 0 is the short
                    // duration.
                    Toast.makeText(activity, R.string.public_clear_suc, 0).show();
                    break;
                default:
                    break;
            }
    }
}

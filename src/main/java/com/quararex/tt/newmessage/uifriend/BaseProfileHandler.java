/*
 * Reacts on its looper thread to numbered messages about a BaseProfileActivity by refreshing its
 * avatar, updating its profile view, clearing its portrait loader or showing its progress bar. The
 * codes 3 to 9 and 16 are the same codes the Profile*Runnable classes send to the activity's
 * handler. Message 9 arriving while isUpdating is set closes a pending picture update instead of
 * redrawing.
 */
package com.quararex.tt.newmessage.uifriend;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quararex.tt.newmessage.account.UserPicModule;

class BaseProfileHandler extends Handler {

    BaseProfileHandler(BaseProfileActivity baseprofileactivity) {
        activity = baseprofileactivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 3: // '\003'
            case 4: // '\004'
            case 6: // '\006'
                activity.refreshAvatar(activity.avatarLoaded);
                if (BaseProfileActivity.isSelfProfile) {
                    // The static flag is cleared before updateProfileView, so only the first of
                    // messages 3, 4 and 6 updates the view; later ones only refresh the avatar.
                    BaseProfileActivity.isSelfProfile = false;
                    BaseProfileActivity.updateProfileView(activity, message.what);
                }
                break;

            case 5: // '\005'
                activity.refreshAvatar(activity.avatarLoaded);
                break;

            case 7: // '\007'
                // Message 7 empties the portrait loader first, then falls through to the shared
                // refresh path below.
                activity.portraitLoader.clear();
                // fall through

            case 8: // '\b'
            case 9: // '\t'
            case 16: // '\020'
                if (activity.isUpdating && message.what == 9) {
                    // A deletion is requested only when the profile has more than one picture and
                    // a type is pending; for example, 2 pictures and pendingPhotoType 0 send
                    // requestDelHeadPic(0).
                    if (UserPicModule.getInstance().listPicInfos(activity.getProfileId()).size() > 1 && activity.pendingPhotoType >= 0) {
                        UserPicModule.getInstance().requestDelHeadPic(activity.pendingPhotoType);
                    }
                    activity.isUpdating = false;
                    // -1 marks that no picture type is pending, which blocks a later deletion.
                    activity.pendingPhotoType = -1;
                } else {
                    activity.refreshAvatar(activity.avatarLoaded);
                    BaseProfileActivity.updateProfileView(activity, message.what);
                }
                break;

            case 17: // '\021'
                if (activity.progressBar != null) {
                    activity.progressBar.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    final BaseProfileActivity activity;
}

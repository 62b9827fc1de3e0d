/*
 * Commits the pending text chosen in a dialog as profile value 4, then shows the result and saves
 * the profile. This happens only when the dialog belongs to MyProfileActivity.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.quararex.tt.newmessage.uifriend.MyProfileActivity;

final class ProfileFieldListener implements DialogInterface.OnClickListener {

    private final Context context;
    
    ProfileFieldListener(Context context) {
        this.context = context;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)  {
        if (context instanceof MyProfileActivity) {
            // Key 4 receives whatever FriendActionHelper.pendingText holds, for example a gender
            // label set by a gender choice listener. For any other context the click does nothing.
            MyProfileActivity.pendingValues.put(4, FriendActionHelper.pendingText);
            ((MyProfileActivity)context).showPhotoResultToast(4);
            MyProfileActivity.saveProfile();
        }
    }

}

/*
 * Asks UserPicModule to refresh the picture for the activity's contactNumber; the activity runs
 * this on a separate thread.
 */
package com.quararex.tt.newmessage.uifriend;

import com.quararex.tt.newmessage.account.UserPicModule;

/**
 * 照片下载线程
 */
class PhotoLoadRunnable implements Runnable {
    final ViewFriendPhotoActivity activity;

    PhotoLoadRunnable(ViewFriendPhotoActivity viewfriendphotoactivity) {
        activity = viewfriendphotoactivity;
    }

    @Override
    public void run() {
        UserPicModule.getInstance().refreshUserPic(activity.contactNumber);
    }
}

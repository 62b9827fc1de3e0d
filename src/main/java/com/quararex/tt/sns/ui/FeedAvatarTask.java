/*
 * Loads the feed screen's title avatar in the background, keyed by activity.targetUserId. When a
 * middle-size picture is stored locally, it is decoded, rounded and kept in titleBitmap. Otherwise
 * a user list request for that id is sent and titleBitmap is set to null. onAvatarLoaded then
 * shows titleBitmap in msgAvatar, or the default contact icon when there is none.
 */
package com.quararex.tt.sns.ui;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.newmessage.account.PicPathUtil;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

class FeedAvatarTask extends AsyncTask<Void, Void, Boolean> {
    final FeedActivity activity;
    
    FeedAvatarTask(FeedActivity context) {
        activity = context;
    }
    
    @Override
    protected Boolean doInBackground(Void... params) {
        return loadAvatar(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onAvatarLoaded(result);
    }
    
    protected Boolean loadAvatar(Void... params) {
        Thread thread = Thread.currentThread();
        thread.setName(FeedAvatarTask.class.getCanonicalName() + "#AsyncTask");

        if(PicPathUtil.hasMiddlePic(activity.targetUserId)){
            activity.titleBitmap = ContactPhotoLoader.toRoundCorner(BitmapFactory.decodeFile(PicPathUtil.getMiddlePicPath(activity.targetUserId)), 0.1F);
        } else{
            // no local picture yet: ask for it and show the default icon meanwhile
            UserInfoInterface.requestUserListHD(new long[]{activity.targetUserId},false);
            activity.titleBitmap = null;
        }
        return activity.titleBitmap == null ? Boolean.valueOf(false) : Boolean.valueOf(true);
    }

    /**
     * Unlike ComposeAvatarTask, the fallback sets the default icon resource directly, with no
     * rounding or caching.
     */
    protected void onAvatarLoaded(Boolean result) {
        if (result) {
            activity.msgAvatar.setImageBitmap(activity.titleBitmap);
        } else {
            activity.msgAvatar.setImageResource(R.drawable.default_contact_icon);
        }
    }

}

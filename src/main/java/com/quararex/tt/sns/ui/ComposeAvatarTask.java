/*
 * Loads the round-cornered avatar for the compose screen in the background and puts it into the
 * activity's imageView. loadAvatar decodes a locally stored middle-size picture keyed by
 * activity.lastUpdateTime when one exists. Otherwise it requests the picture and leaves
 * thumbnailBitmap null. onAvatarLoaded then shows that bitmap or a default icon.
 */
package com.quararex.tt.sns.ui;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.newmessage.account.PicPathUtil;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

class ComposeAvatarTask extends AsyncTask<Void, Void, Boolean> {
    final BaseSNSActivity activity;
    ComposeAvatarTask(BaseSNSActivity context) {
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
        thread.setName(ComposeAvatarTask.class.getCanonicalName() + "#AsyncTask");

        // lastUpdateTime is the lookup key for the local picture, its path and the request below.
        if(PicPathUtil.hasMiddlePic(activity.lastUpdateTime)){
            activity.thumbnailBitmap = ContactPhotoLoader.toRoundCorner(BitmapFactory.decodeFile(PicPathUtil.getMiddlePicPath(activity.lastUpdateTime)), 0.5F);
        } else{
            // no local picture yet: ask for it and show the default icon meanwhile
            UserInfoInterface.requestUserListHD(new long[]{activity.lastUpdateTime},false);
            activity.thumbnailBitmap = null;
        }
        return activity.thumbnailBitmap == null ? Boolean.valueOf(false) : Boolean.valueOf(true);
    }

    protected void onAvatarLoaded(Boolean result) {
        if(result){
            activity.imageView.setImageBitmap(activity.thumbnailBitmap);
        } else{
            // The default icon is rounded only once and kept in imageBitmap, so later failures
            // reuse it instead of rebuilding it.
            if(activity.imageBitmap == null){
                activity.imageBitmap = ContactPhotoLoader.toRoundCorner(activity, R.drawable.default_contact_icon, 0.5F);
            }
            activity.imageView.setImageBitmap(activity.imageBitmap);
        }
    }
}

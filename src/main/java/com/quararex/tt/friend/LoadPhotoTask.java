/*
 * Loads the current user's middle-size avatar picture on a worker thread, rounds its corners and
 * shows it in FriendAppActivity's avatar icon. The photo field is written on the worker thread and
 * read in onPostExecute, where it replaces the activity's previous bitmap. If there is no picture
 * file or nothing decodes, the default contact icon is shown.
 */
package com.quararex.tt.friend;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.newmessage.account.PicPathUtil;
import com.quararex.tt.newmessage.friendlist.MessageInterface;

class LoadPhotoTask extends AsyncTask<Void, Void, Boolean> {
    final FriendAppActivity activity;
    Bitmap photo;

    LoadPhotoTask(FriendAppActivity activity) {
        super();
        this.activity = activity;
    }

    protected Boolean loadPhoto(Void... v) {
        Thread.currentThread().setName(LoadPhotoTask.class.getCanonicalName() + "#AsyncTask");
        boolean has = PicPathUtil.hasMiddlePic(MessageInterface.getSelfImid());
        if (has) {
            String path = PicPathUtil.getMiddlePicPath(MessageInterface.getSelfImid());
            photo = ContactPhotoLoader.toRoundCorner(BitmapFactory.decodeFile(path));

            // A null photo, from a file that did not decode, reports false even though the file
            // exists.
            if (photo != null) {
                has = true;
            } else {
                has = false;
            }
        } else {
            photo = null;
            has = false;
        }
        return has;
    }

    protected void applyPhoto(Boolean has) {
        // The old bitmap is recycled before the reference is replaced, so nothing else may still
        // draw it.
        if (activity.avatarBitmap != null) {
            activity.avatarBitmap.recycle();
        }
        activity.avatarBitmap = photo;
        if (activity.avatarBitmap == null) {
            activity.avatarIcon.setImageResource(R.drawable.default_contact_icon);
        } else {
            activity.avatarIcon.setImageBitmap(activity.avatarBitmap);
            // initialized is set only when a real photo was applied; the default icon leaves it
            // unchanged.
            activity.initialized = true;
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return loadPhoto(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        applyPhoto(result);
    }
}

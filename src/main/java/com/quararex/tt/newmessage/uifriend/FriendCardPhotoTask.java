/*
 * Loads the middle-size picture for the activity's imid in the background, rounds its corners and
 * shows it in photoView. When that fails it shows a rounded default avatar instead. decodePhoto
 * runs from doInBackground and stores the bitmap in the activity's avatarBitmap, and showPhoto
 * then runs from onPostExecute with decodePhoto's Boolean result.
 */
package com.quararex.tt.newmessage.uifriend;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.newmessage.account.PicPathUtil;
import com.quararex.tt.tp.TPPackageUtil;

class FriendCardPhotoTask extends AsyncTask {

    FriendCardPhotoTask(FriendCardDialogActivity friendcarddialogactivity) {
        activity = friendcarddialogactivity;
    }

    protected Boolean decodePhoto(Void aobj[]) {
        boolean flag = false;
        // The worker thread is renamed after this class so it can be identified in thread dumps.
        Thread.currentThread().setName(
                (new StringBuilder()).append(FriendCardPhotoTask.class.getCanonicalName()).append("#AsyncTask")
                        .toString());
        // In a TP package, imid 10000 returns false before avatarBitmap is touched, so showPhoto
        // falls back to the default.
        if (TPPackageUtil.isTpPackage() && activity.imid == 10000)
            return flag;
        if (PicPathUtil.hasMiddlePic(activity.imid)) {
            String specPath = PicPathUtil.getMiddlePicPath(activity.imid);
            try {
                activity.avatarBitmap = ContactPhotoLoader.toRoundCorner(BitmapFactory.decodeFile(specPath), 0.5f);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                activity.avatarBitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
                activity.avatarBitmap = null;
            }
            flag = activity.avatarBitmap != null;
        } else {
            activity.avatarBitmap = null;
        }
        return flag;
    }

    protected void showPhoto(Boolean bool) {
        if (bool && activity.avatarBitmap != null) {
            activity.photoView.setImageBitmap(activity.avatarBitmap);
        } else {
            // The rounded default is built from defaultAvatarRes once, then reused from
            // roundAvatarBitmap on later runs.
            if (activity.roundAvatarBitmap == null) {
                activity.roundAvatarBitmap = ContactPhotoLoader.toRoundCorner(activity, activity.defaultAvatarRes,
                        0.5f);
            }
            activity.photoView.setImageBitmap(activity.roundAvatarBitmap);
        }
    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        return decodePhoto((Void[]) aobj);
    }

    @Override
    protected void onPostExecute(Object obj) {
        showPhoto((Boolean) obj);
    }

    final FriendCardDialogActivity activity;
}

/*
 * Decodes the image at the activity's avatar path on a worker thread and shows it in avatarView.
 * If no path is set or nothing decodes, the task clears the path and asks the activity to redraw
 * its avatar.
 */
package com.quararex.tt.newmessage.uifriend;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

class FriendCompleteBitmapTask extends AsyncTask {

    FriendCompleteBitmapTask(FriendCompleteActivity friendcompleteactivity) {
        activity = friendcompleteactivity;
    }

    protected Boolean decodePhoto(Void aobj[]) {
        boolean flag;
        Thread.currentThread().setName(
                (new StringBuilder()).append(FriendCompleteBitmapTask.class.getCanonicalName()).append("#AsyncTask")
                        .toString());
        flag = false;
        boolean flag1;
        // An empty path returns false without decoding. A null path is not equal to "", so it goes
        // on to decodeFile.
        if ("".equals(activity.getAvatarPath())) {
            return flag;
        } else {
            activity.avatarBitmap = BitmapFactory.decodeFile(activity.getAvatarPath());
            // decodeFile returns null when the file is missing or cannot be decoded, which yields
            // false.
            if (activity.avatarBitmap == null) {
                flag1 = false;
            } else {
                flag1 = true;
                return flag1;
            }
        }
        return flag1;
    }

    protected void showPhoto(Boolean bool) {
        if (bool) {
            // ignoreEvents is set only when a decoded image is shown.
            activity.ignoreEvents = true;
            activity.avatarView.setImageBitmap(activity.avatarBitmap);
        } else {
            activity.setAvatarPath(null);
            activity.refreshAvatar();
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

    final FriendCompleteActivity activity;
}

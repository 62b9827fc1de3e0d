/*
 * Loads the middle-size picture for the searched searchImid in the background, rounds it and shows
 * it in avatarView. If that fails it shows a rounded default card image. decodePhoto runs on the
 * worker thread and writes avatarBitmap, and showPhoto runs on the main thread with its result.
 */
package com.quararex.tt.newmessage.uifriend;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.newmessage.account.PicPathUtil;
import com.quararex.tt.tp.TPPackageUtil;

class FriendSearchPhotoTask extends AsyncTask {

    FriendSearchPhotoTask(FriendSearchActivity friendsearchactivity) {
        activity = friendsearchactivity;
    }

    protected Boolean decodePhoto(Void aobj[]) {
        boolean flag;
        Thread.currentThread().setName(
                (new StringBuilder()).append(FriendSearchPhotoTask.class.getCanonicalName()).append("#AsyncTask")
                        .toString());
        // In a TP package, id 10000 returns false before avatarBitmap is touched, so showPhoto
        // uses the fallback image.
        if (TPPackageUtil.isTpPackage() && activity.searchImid == 10000)
            return false;
        if (PicPathUtil.hasMiddlePic(activity.searchImid)) {
            String specPath = PicPathUtil.getMiddlePicPath(activity.searchImid);
            activity.avatarBitmap = ContactPhotoLoader.toRoundCorner(BitmapFactory.decodeFile(specPath), 0.5f);
            // True only when both decoding and rounding produced a bitmap.
            flag = activity.avatarBitmap != null;
        } else {
            activity.avatarBitmap = null;
            return false;
        }
        return flag;
    }

    protected void showPhoto(Boolean bool) {
        // Both the flag and a non-null bitmap are required, so a stale avatarBitmap alone is never
        // shown.
        if (bool && activity.avatarBitmap != null) {
            activity.avatarView.setImageBitmap(activity.avatarBitmap);
        } else {
            int i = R.drawable.default_image_card;
            // Id 10000 falls back to tt_image in any package; other ids fall back to
            // default_image_card. The rounded default is cached in cardBitmap, shared with the
            // activity, and rebuilt when the default image changes.
            if (activity.searchImid == 10000) {
                i = R.drawable.tt_image;
            }
            if ((activity.cardBitmap == null) || (activity.cardResId != i)) {
                activity.cardBitmap = ContactPhotoLoader.toRoundCorner(activity, i, 0.5f);
                // Recording the id lets later calls reuse cardBitmap for as long as the chosen
                // image stays the same.
                activity.cardResId = i;
            }
            activity.avatarView.setImageBitmap(activity.cardBitmap);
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

    final FriendSearchActivity activity;
}

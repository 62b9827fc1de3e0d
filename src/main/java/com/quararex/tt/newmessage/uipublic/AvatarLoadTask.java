/*
 * Loads the current public account's avatar on a background thread and shows it, or a default
 * image, on the settings screen. doInBackground passes its work to loadAvatar, which decodes the
 * middle-size picture for activity.mCurImid, rounds its corners and stores the bitmap in
 * activity.mBmpAvatar. onPostExecute then hands the Boolean result to showAvatar on the UI thread.
 * Both steps share fields of the same PublicSettingsActivity, and AsyncTask runs onPostExecute
 * only after the background step has finished.
 */
package com.quararex.tt.newmessage.uipublic;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.newmessage.account.PicPathUtil;

/**
 * Loads the rounded avatar of the current public account, falling back to the default image.
 */

class AvatarLoadTask extends AsyncTask {
    
    final PublicSettingsActivity activity;

    AvatarLoadTask(PublicSettingsActivity activity) {
        this.activity = activity;
    }

    protected Boolean loadAvatar(Void[] params) {
        Thread.currentThread().setName(getClass().getCanonicalName() + "#"
                + AsyncTask.class.getSimpleName());

        {
            Boolean success = false;
            if (PicPathUtil.hasMiddlePic(this.activity.mCurImid)) {
                String path = PicPathUtil.getMiddlePicPath(this.activity.mCurImid);
                // Any decoding failure, including running out of memory on a large file, leaves
                // mBmpAvatar null, so the result stays false.
                try {
                    this.activity.mBmpAvatar = ContactPhotoLoader.toRoundCorner(
                            BitmapFactory.decodeFile(path), 0.1F);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    this.activity.mBmpAvatar = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    this.activity.mBmpAvatar = null;
                }

                if (this.activity.mBmpAvatar != null) {
                    success = true;
                }
            } else {
                this.activity.mBmpAvatar = null;
            }
            return success;
        }
    }

    protected void showAvatar(Boolean success) {
        if (success && this.activity.mBmpAvatar != null) {
            this.activity.mImageViewAvatar.setImageBitmap(this.activity.mBmpAvatar);
        } else {
            // The rounded default bitmap is built once and cached on the activity, so later
            // failures reuse it.
            if (this.activity.mBmpAvatarDefault == null) {
                this.activity.mBmpAvatarDefault = ContactPhotoLoader.toRoundCorner(this.activity,
                        R.drawable.default_image_card, 0.1F);
            }

            this.activity.mImageViewAvatar.setImageBitmap(this.activity.mBmpAvatarDefault);
        }
    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        return loadAvatar((Void[]) aobj);
    }

    @Override
    protected void onPostExecute(Object obj) {
        showAvatar((Boolean) obj);
    }
}

/*
 * Decodes the largest stored picture of the contact in the background for ViewFriendPhotoActivity
 * and shows it in photoView. When no picture decodes, it shows a default card image instead.
 * decodePhoto writes photoBitmap on the worker thread, and showPhoto runs from onPostExecute with
 * its result. The activity starts the task from loadPhoto, which cancels any earlier run.
 */
package com.quararex.tt.newmessage.uifriend;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.account.PicPathUtil;
import com.quararex.tt.tp.TPPackageUtil;

/**
 * 照片解码线程
 */
class PhotoDecodeTask extends AsyncTask {
    final ViewFriendPhotoActivity activity;

    PhotoDecodeTask(ViewFriendPhotoActivity viewfriendphotoactivity) {
        activity = viewfriendphotoactivity;
    }

    protected Boolean decodePhoto(Void aobj[]) {
        boolean flag = false;
        Thread.currentThread().setName(
                (new StringBuilder()).append(com.quararex.tt.newmessage.uifriend.PhotoDecodeTask.class.getCanonicalName()).append("#AsyncTask")
                        .toString());
        // In a TP package, id 10000 uses the bundled big_contact_icon and reports success without
        // checking the decoded result.
        if (TPPackageUtil.isTpPackage() && activity.contactNumber == 10000) {
            activity.photoBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.big_contact_icon);
            flag = true;
        } else {
            // 获取图片地址
            String specPath = null;
            // The larger picture is preferred over the middle one. With neither stored, specPath
            // stays null and photoBitmap keeps its previous value, which then decides the flag.
            if (PicPathUtil.hasLargerPic(activity.contactNumber)) {
                specPath = PicPathUtil.getLargerPicPath(activity.contactNumber);
            } else if (PicPathUtil.hasMiddlePic(activity.contactNumber)) {
                specPath = PicPathUtil.getMiddlePicPath(activity.contactNumber);
            }
            try {
                // 生成图片
                if (!TextUtils.isEmpty(specPath))
                    activity.photoBitmap = BitmapFactory.decodeFile(specPath);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                activity.photoBitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
                activity.photoBitmap = null;
            }
            flag = activity.photoBitmap != null;
        }
        return flag;
    }

    /**
     * 在界面上显示图片
     */
    protected void showPhoto(Boolean bool) {
        boolean flag = bool;
        if (flag && activity.photoBitmap != null) {
            activity.photoView.setImageBitmap(activity.photoBitmap);
        } else {
            // The default image is decoded once and cached in defaultBitmap, which the activity
            // recycles in onDestroy.
            if (activity.defaultBitmap == null) {
                activity.defaultBitmap = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.default_image_card);
            }
            activity.photoView.setImageBitmap(activity.defaultBitmap);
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
}

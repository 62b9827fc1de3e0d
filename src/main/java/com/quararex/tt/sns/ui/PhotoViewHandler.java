/*
 * Handles photo-viewer messages for a weakly referenced ViewPhotoActivity and drops them once the
 * activity is gone. Code 1 refreshes the photo list, code 2 shows the ttmsg_save_pic_has toast,
 * and code 3 shows a long toast with the save path. Other codes are ignored.
 */
package com.quararex.tt.sns.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;

import java.lang.ref.WeakReference;

class PhotoViewHandler extends Handler {
    private final WeakReference activityRef;

    public PhotoViewHandler(ViewPhotoActivity activity) {
        activityRef = new WeakReference<ViewPhotoActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        ViewPhotoActivity activity = (ViewPhotoActivity)activityRef.get();
        if (activity == null) {
            return;
        }

        switch (msg.what) {
            case 1:
                // A String in msg.obj names the cache entry to evict first. The adapter is
                // notified either way, so any other obj just redraws the list.
                if(msg.obj != null && msg.obj instanceof String) {
                    activity.imageLoader.evictFromCache((String)msg.obj);
                }
                activity.photoAdapter.notifyDataSetChanged();
                break;
            case 2:
                Toast.makeText(activity, R.string.ttmsg_save_pic_has, Toast.LENGTH_SHORT).show();
                break;
            case 3 :
                // msg.obj must be a String here; it fills the argument of the ttmsg_save_pic_path
                // format.
                String strSavePath = (String)msg.obj;
                Toast.makeText(activity, String.format(activity.getString(R.string.ttmsg_save_pic_path), strSavePath), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}

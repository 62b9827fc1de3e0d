/*
 * Shows one contact's photo full screen, with the contact given by the NUMBER intent extra.
 * onCreate starts PhotoDecodeTask to show any locally stored picture. When no larger picture is
 * stored, it also refreshes the picture on a new thread and registers for UI events, and onEvent
 * forwards matching events to ViewFriendPhotoHandler as messages 1, 2 and 3. The download button
 * saves the picture to the photo directory under a name that does not collide with existing files.
 * onDestroy recycles both bitmaps, cancels the decode task and unregisters the observer.
 */
package com.quararex.tt.newmessage.uifriend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.account.MessageInfo;
import com.quararex.tt.newmessage.account.PicPathUtil;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.io.File;

public class ViewFriendPhotoActivity extends Activity implements View.OnClickListener, EventObserver {

    ImageView photoView;
    /**
     * Written by PhotoDecodeTask on its worker thread, read by the download action and recycled in
     * onDestroy.
     */
    Bitmap photoBitmap;
    ProgressBar progressBar;
    /**
     * Created on first need by PhotoDecodeTask.showPhoto and kept for later fallbacks.
     */
    Bitmap defaultBitmap;
    private ImageButton downloadButton;
    /**
     * Contact id taken from the NUMBER extra, 0 when the extra is absent. It keys picture lookups,
     * saved file names and event filtering.
     */
    long contactNumber;

    /**
     * The photo decoding task.
     */
    private PhotoDecodeTask photoTask;

    private Handler handler = new ViewFriendPhotoHandler(this);

    /**
     * 重新启动照片解码任务
     */
    protected void loadPhoto() {
        // A cancelled AsyncTask skips onPostExecute, so only the newest task can set the image.
        if (photoTask != null) {
            photoTask.cancel(true);
            photoTask = null;
        }
        // A new task is created each time because an AsyncTask instance can execute only once.
        photoTask = new PhotoDecodeTask(this);
        photoTask.execute(new Void[0]);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_title_back:
                finish();
                break;
            case R.id.btn_download:
                //download photo
                File saveDir = SystemUtils.getPhotoDirectory();
                // Without a photo directory, nothing is saved and no toast appears.
                if (saveDir != null) {
                    String fileName = saveDir + File.separator + contactNumber + ".jpg";

                    File file = new File(fileName);
                    if (file.exists()) {
                        // Numbered names are tried until one is free; for example, if 123.jpg and
                        // 123(1).jpg exist, the file is saved as 123(2).jpg.
                        int i = 1;
                        for (;; i++) {
                            fileName = saveDir + File.separator + contactNumber + "(" + i + ").jpg";
                            file = new File(fileName);
                            if (file.exists()) {
                                continue;
                            }
                            break;
                        }
                    }
                    // The special id has no stored file, so the decoded bitmap is written instead,
                    // and only once decoding has produced one.
                    if (TPPackageUtil.isTpPackage() && contactNumber == 10000) {
                        if (photoBitmap != null) {
                            SystemUtils.saveBitmapToFile(photoBitmap, fileName);
                            SystemUtils.scanMediaFile(this, fileName);
                            Toast.makeText(this, this.getString(R.string.toast_save_success, fileName), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String path = null;
                        if (PicPathUtil.hasLargerPic(contactNumber)) {
                            path = PicPathUtil.getLargerPicPath(contactNumber);
                        } else if (PicPathUtil.hasMiddlePic(contactNumber)) {
                            path = PicPathUtil.getMiddlePicPath(contactNumber);
                        }
                        // With no larger or middle picture stored, nothing is copied and no toast
                        // is shown.
                        if (path != null) {
                            SystemUtils.copyFileWithDirs(path, fileName);
                            SystemUtils.scanMediaFile(this, fileName);
                            Toast.makeText(this, this.getString(R.string.toast_save_success, fileName), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_view_photo);

        Intent intent = getIntent();
        contactNumber = intent.getLongExtra("NUMBER", 0);

        View backButton = findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(this);
        photoView = (ImageView) findViewById(R.id.imageview_photo);
        progressBar = (ProgressBar) findViewById(R.id.down_pb);
        downloadButton = (ImageButton) findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(this);
        // Decoding starts before the refresh below, so a stored middle picture can be shown while
        // the larger one is requested.
        loadPhoto();
        if (TPPackageUtil.isTpPackage() && contactNumber == 10000) {
            progressBar.setVisibility(View.GONE);
        } else {
            // The refresh thread and the event registration happen only when no larger picture is
            // stored yet.
            if (!PicPathUtil.hasLargerPic(contactNumber)) {
                // The bar is made visible only if the layout has it and it is not already shown.
                if (progressBar != null && !progressBar.isShown())
                    progressBar.setVisibility(View.VISIBLE);
                new Thread(new PhotoLoadRunnable(this), ViewFriendPhotoActivity.class.getCanonicalName()
                        + "#onCreate").start();
                UIEventCenter.registerObserver(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each bitmap is recycled only if it exists and has not been recycled yet, which avoids
        // recycling twice.
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            photoBitmap.recycle();
        }
        if (defaultBitmap != null && !defaultBitmap.isRecycled()) {
            defaultBitmap.recycle();
        }
        // Cancelling keeps the task from posting its result to a destroyed activity.
        if (photoTask != null) {
            photoTask.cancel(true);
            photoTask = null;
        }
        UIEventCenter.unregisterObserver(this);
    }

    @Override
    public void onEvent(int eventType, int arg, Object obj) {
        AppLogger.debug("ViewFriendPhotoActivity", "paramInt1 " + eventType + "paramInt2 " + arg);
        switch (eventType) {
            // Events 12291 and 12292 are forwarded only with arg 0 and a MessageInfo for this
            // contact, as messages 1 and 2 that carry the info.
            case 12291:
                if (arg == 0) {
                    MessageInfo info = (MessageInfo) obj;
                    if (info != null && info.userId == contactNumber) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = info;
                        handler.sendMessage(msg);
                    }
                }
                break;
            case 12292:
                if (arg == 0) {
                    MessageInfo info = (MessageInfo) obj;
                    if (info != null && info.userId == contactNumber) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = info;
                        handler.sendMessage(msg);
                    }
                }
                break;
            case 12295:
                // Event 12295 is forwarded as message 3 with its Bundle, without the arg or
                // contact checks.
                Message msg = handler.obtainMessage();
                Bundle data = (Bundle) obj;
                msg.what = 3;
                msg.obj = data;
                handler.sendMessage(msg);
                break;
            default:
                break;
        }

    }
}

/*
 * Saves the activity's generated QR bitmap as a JPEG in the photo directory on a worker thread and
 * registers the file with the media scanner. It then posts message 41 with the file path to the
 * activity's handler, where MineActivityHandler shows it in a toast.
 */
package com.quararex.tt.qrcode.ui;

import android.os.Message;

import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.SystemUtils;

import java.io.File;

class DownloadPicRunnable implements Runnable {

    final QrCodeMineMoreListener dialogListener;

    DownloadPicRunnable(QrCodeMineMoreListener dl) {
        dialogListener = dl;
    }

    @Override
    public void run() {
        // 转存到本地
        if (dialogListener.activity.qrBitmap != null) {
            final File dir = SystemUtils.getPhotoDirectory();
            if (dir != null) {
                // The name is QR, the user's own id, an underscore, the current seconds and .jpg.
                // For example, id 1234 at second 500 gives dir/QR1234_500.jpg, so two saves within
                // one second produce the same name.
                final String fileName = dir + File.separator + "QR"
                        + MessageInterface.getSelfImid()
                        + "_" + DataUtil.currentTimeSeconds() + ".jpg";
                if (SystemUtils.saveBitmapToFile(
                        dialogListener.activity.qrBitmap, fileName)) {
                    SystemUtils.scanMediaFile(dialogListener.activity,
                            fileName);
                    // 提示保存成功
                    Message m = dialogListener.activity.handler
                            .obtainMessage(
                                    41,
                                    fileName);
                    // The toast is requested through the handler instead of being shown here,
                    // because this code runs off the thread that created the handler. Nothing is
                    // posted when the bitmap is null, the directory is missing or the save fails.
                    dialogListener.activity.handler.sendMessage(m);
                }
            }
        }
    }
}

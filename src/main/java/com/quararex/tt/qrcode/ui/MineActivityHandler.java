/*
 * Handles messages for QrCodeMineActivity through a weak reference, so a queued message neither
 * keeps a destroyed activity alive nor touches it. Only code 41 is acted on: the saved file path
 * sent by DownloadPicRunnable is formatted into a toast.
 */
package com.quararex.tt.qrcode.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;

import java.lang.ref.WeakReference;

class MineActivityHandler extends Handler {

    private final WeakReference activityRef;

    public MineActivityHandler(QrCodeMineActivity qrCodeMineActivity) {
        activityRef = new WeakReference(qrCodeMineActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        QrCodeMineActivity qrCodeMineActiviy = (QrCodeMineActivity) activityRef
                .get();
        // The activity has already been collected, so the message is dropped.
        if (qrCodeMineActiviy == null) {
            return;
        }
        switch (msg.what) {
            case 41:
                // 提示保存成功
                String dir = (String) msg.obj;
                String info = qrCodeMineActiviy.getString(R.string.qr_save_suc,
                        dir);
                Toast.makeText(qrCodeMineActiviy, info,
                        Toast.LENGTH_SHORT).show();
                break;
        }

    }
}

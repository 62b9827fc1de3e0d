/*
 * Handles the more menu of QrCodeMineActivity. Item 0 starts a named thread that runs
 * DownloadPicRunnable to save the QR image; other items do nothing.
 */
package com.quararex.tt.qrcode.ui;

import android.content.DialogInterface;

class QrCodeMineMoreListener implements DialogInterface.OnClickListener {

    final QrCodeMineActivity activity;

    QrCodeMineMoreListener(QrCodeMineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // 保存到本地
                String threadName = QrCodeMineActivity.class.getCanonicalName();
                // The thread name combines the activity's class name with a suffix so the save
                // thread can be recognised.
                new Thread(new DownloadPicRunnable(this),
                        threadName + "#downloadPicToLocal").start();
            default:
                break;
        }
    }
}

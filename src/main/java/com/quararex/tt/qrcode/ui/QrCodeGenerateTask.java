/*
 * Encodes the activity's qrContent into a square bitmap of qrSize pixels on a worker thread and
 * stores it directly in the activity's qrBitmap field. It then shows the bitmap in qrCodeView, or
 * the placeholder drawable on failure.
 */
package com.quararex.tt.qrcode.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.zxing.WriterException;
import com.quararex.tt.R;
import com.quararex.tt.qrcode.codec.QrCodeCodec;

class QrCodeGenerateTask extends AsyncTask<Void, Void, Boolean> {

    final QrCodeMineActivity activity;

    QrCodeGenerateTask(QrCodeMineActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... param) {
        Thread.currentThread().setName(
                QrCodeGenerateTask.class.getCanonicalName() + "#AsyncTask");
        // With empty content no encoding happens. The result then reflects whatever qrBitmap
        // already held, which is null on the first run.
        if (!TextUtils.isEmpty(this.activity.qrContent)) {
            try {
                this.activity.qrBitmap = QrCodeCodec.encode(
                        this.activity.qrContent,
                        this.activity.qrSize, this.activity.qrSize);
            } catch (WriterException e) {
                // A failed encode clears the bitmap, so the result is false and onPostExecute
                // shows the placeholder.
                this.activity.qrBitmap = null;
                e.printStackTrace();
            }
        }
        return (this.activity.qrBitmap != null) ? true : false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result && this.activity.qrBitmap != null) {
            this.activity.qrCodeView
                    .setImageBitmap(this.activity.qrBitmap);
        } else {
            this.activity.qrCodeView.setImageResource(
                    R.drawable.pressed_item_foreground);
        }

    }
}

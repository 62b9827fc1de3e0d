/*
 * Decodes a QR code from an image picked in QrCodeScanActivity on a worker thread and hands the
 * result back to that activity. doInBackground resolves the activity's imageUri to a file path
 * through its uploader and crops gallery images first. It then decodes the luminance data, parses
 * the text, and packs both values into a Bundle. onPostExecute passes that Bundle to
 * handleScanResult on the main thread.
 */
package com.quararex.tt.qrcode.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.zxing.Result;
import com.quararex.tt.cropimage.CropActivity;
import com.quararex.tt.cropimage.LuminanceSourceLoader;
import com.quararex.tt.qrcode.codec.QrCodeCodec;
import com.quararex.tt.qrcode.codec.QrCodeInfo;
import com.quararex.tt.qrcode.codec.QrCodeUtil;
import com.quararex.tt.util.SystemUtils;

class DecodeImageTask extends AsyncTask<Void, Void, Bundle> {

    final QrCodeScanActivity activity;

    DecodeImageTask(QrCodeScanActivity qrCodeScanActivity) {
        activity = qrCodeScanActivity;
    }

    @Override
    protected Bundle doInBackground(Void... params) {
        // Renaming the worker thread makes this task identifiable among the shared AsyncTask
        // threads.
        Thread.currentThread().setName(
                DecodeImageTask.class.getCanonicalName() + "#AsyncTask");
        String raw = null;
        QrCodeInfo info = null;
        Bundle bundle = new Bundle();
        String path = activity.uploader
                .getImagePath(activity.imageUri);
        if (!TextUtils.isEmpty(path)) {
            // A gallery path is cropped before decoding. An empty crop result skips decoding and
            // leaves both values null.
            if (SystemUtils.isGalleryUri(path)) {
                path = CropActivity.cropImage(path);
            }
            if (!TextUtils.isEmpty(path)) {
                Result result = QrCodeCodec.decode(LuminanceSourceLoader.load(path));
                if (result != null && !TextUtils.isEmpty(result.getText())) {
                    raw = result.getText();
                    info = QrCodeUtil.parseQrContent(raw);
                }
            }
        }

        // Both keys are always written, possibly as null, and onDecodeResult reads them back under
        // the same names. Null raw text with null info makes handleScanResult show the failure
        // toast.
        bundle.putString("raw_str", raw);
        bundle.putSerializable("code_info", info);

        return bundle;
    }

    protected void onDecodeResult(Bundle data) {
        if (data != null) {
            activity.handleScanResult(data.getString("raw_str"),
                    (QrCodeInfo) data.getSerializable("code_info"));
        }
    }

    @Override
    protected void onPostExecute(Bundle result) {
        onDecodeResult(result);
    }
}

package com.quararex.tt.cropimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.quararex.tt.TTApp;

import java.io.InputStream;

public class BitmapDecoder {

    public static Bitmap decodeBitmap(String uri) {
        return decodeBitmap(uri, -1);
    }

    /**
     * maxPixels <= 0 decodes at full size; otherwise the image is sampled down by powers of two
     * until width * height fits.
     */
    public static Bitmap decodeBitmap(String uri, int maxPixels) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, options);
            int sample = 1;
            if (maxPixels > 0) {
                while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxPixels) {
                    sample *= 2;
                }
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return decode(uri, options);
        } catch (OutOfMemoryError e) {
            System.gc();
            return null;
        }
    }

    private static Bitmap decode(String uri, BitmapFactory.Options options) {
        if (uri.startsWith("content://") || uri.startsWith("file://")) {
            InputStream in = null;
            try {
                in = TTApp.appContext.getContentResolver().openInputStream(Uri.parse(uri));
                return BitmapFactory.decodeStream(in, null, options);
            } catch (Exception e) {
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return BitmapFactory.decodeFile(uri, options);
    }
}

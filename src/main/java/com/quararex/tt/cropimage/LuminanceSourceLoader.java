package com.quararex.tt.cropimage;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;

public class LuminanceSourceLoader {

    private static final int MAX_PIXELS = 1024 * 1024;

    public static LuminanceSource load(String path) {
        Bitmap bitmap = BitmapDecoder.decodeBitmap(path, MAX_PIXELS);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        return new RGBLuminanceSource(width, height, pixels);
    }
}

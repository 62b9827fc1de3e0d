package com.quararex.tt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows picture files of the local cache in ImageViews: the placeholder at once, the file decoded
 * on a worker thread, its corners rounded by cornerRatio of the shorter side when that is above 0.
 * A decoded picture is kept by path until clearCache(path). resume() loads every view again;
 * release() stops the worker.
 */
public class MsgPageLoadTask {

    private final int placeholderRes;
    private final float cornerRatio;
    private final HashMap views = new HashMap();
    private final HashMap bitmaps = new HashMap();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService worker = Executors.newSingleThreadExecutor();

    public MsgPageLoadTask(Context context) {
        this(context, 0, 0f);
    }

    public MsgPageLoadTask(Context context, int placeholderRes) {
        this(context, placeholderRes, 0f);
    }

    public MsgPageLoadTask(Context context, int placeholderRes, float cornerRatio) {
        this.placeholderRes = placeholderRes;
        this.cornerRatio = cornerRatio;
    }

    public synchronized void loadImage(final ImageView view, final String path) {
        if (view == null) {
            return;
        }
        views.put(view, path);
        Bitmap cached = path == null ? null : (Bitmap) bitmaps.get(path);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        if (path == null || worker == null) {
            return;
        }
        worker.execute(new Runnable() {
            public void run() {
                final Bitmap bitmap = decode(path);
                if (bitmap == null) {
                    return;
                }
                handler.post(new Runnable() {
                    public void run() {
                        synchronized (MsgPageLoadTask.this) {
                            bitmaps.put(path, bitmap);
                            if (path.equals(views.get(view))) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }
        });
    }

    private Bitmap decode(String path) {
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            AppLogger.error("MsgPageLoadTask", "decode " + path + " out of memory");
            return null;
        }
        if (bitmap == null || cornerRatio <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap rounded = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rounded);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        float radius = Math.min(w, h) * cornerRatio;
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect rect = new Rect(0, 0, w, h);
        canvas.drawBitmap(bitmap, rect, rect, paint);
        bitmap.recycle();
        return rounded;
    }

    public synchronized void resume() {
        if (worker == null) {
            return;
        }
        HashMap current = new HashMap(views);
        for (Iterator it = current.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            loadImage((ImageView) entry.getKey(), (String) entry.getValue());
        }
    }

    public synchronized void clearCache(String path) {
        bitmaps.remove(path);
    }

    public synchronized void release() {
        if (worker != null) {
            worker.shutdownNow();
            worker = null;
        }
        views.clear();
        bitmaps.clear();
    }
}

/*
 * Shows one image per chat message in a gallery, taking each image's location from the message
 * summary. For each row, getView asks ChatInfoInvoke for two paths built from that summary, first
 * with flag true and then with false. It shows the first path whose file exists. loadBitmap
 * decodes that file, checking the app's emoticon image cache first and adding newly decoded
 * bitmaps to it. The constructor keeps the same list reference, so later changes to that list
 * appear the next time rows are drawn.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.baseui.ImageCache;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.newmessage.ui.TTPhotoImageView;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.util.List;

/**
 * Gallery adapter over a raw list of ChatMessage. Each item's summary is used as the image file path.
 */
public class PicGalleryAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        View v = view;
        // A layout is inflated only when no recycled view is offered; recycled views come from the
        // same layout, so the lookup below works for both.
        if (v == null) {
            v = inflater.inflate(R.layout.ttmsg_seephoto_item, null);
        }
        TTPhotoImageView ttPhotoImageView = (TTPhotoImageView) v
                .findViewById(R.id.seephoto_item_iv);
        ChatMessage chatItem = (ChatMessage) items.get(i);

        String tempFilePath = chatItem.getSummary();

        String showBmpName = ChatInfoInvoke.getImagePath(tempFilePath, true);
        String realBmp = ChatInfoInvoke.getImagePath(tempFilePath, false);

        // When neither file exists, the image view is left unchanged.
        if (SystemUtils.fileExists(showBmpName)) {
            ttPhotoImageView.setImageBitmap(loadBitmap(showBmpName));
        } else if (SystemUtils.fileExists(realBmp)) {
            ttPhotoImageView.setImageBitmap(loadBitmap(realBmp));
        }

        return v;
    }

    public PicGalleryAdapter(Context context, List imgsData) {
        items = imgsData;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns null for an empty path or when decoding throws an exception or OutOfMemoryError; a
     * null from decodeFile is passed to the cache as it is.
     */
    private Bitmap loadBitmap(String tempFilePath) {
        if (TextUtils.isEmpty(tempFilePath)) {
            AppLogger.error(TAG, "filePath is null in getShowBmp");
            return null;
        }
        Bitmap bm = null;
        final ImageCache emotCache = TTApp.getEmoticonCache();
        // The file path is used as the cache key, so the same file is decoded once while it stays
        // cached.
        bm = emotCache.getBitmapFromMemCache(tempFilePath);
        if (bm == null) {
            try {
                bm = BitmapFactory.decodeFile(tempFilePath);
                emotCache.addBitmapToCache(tempFilePath, bm);
            } catch (OutOfMemoryError outOfMem) {
                outOfMem.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bm;
    }

    private static final String TAG = "PicGalleryAdapter";

    private LayoutInflater inflater;
    private List items;
}

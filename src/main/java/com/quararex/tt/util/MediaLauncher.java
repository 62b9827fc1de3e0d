package com.quararex.tt.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.style.URLSpan;

import com.quararex.tt.mmsmodel.SlideshowModel;
import com.quararex.tt.sms.ui.NewMmsListViewActivity;

import java.util.ArrayList;

/**
 * Opens the attachments of a multimedia message in the slide viewer, and reads the links and the
 * address of a conversation.
 */
public class MediaLauncher {

    private static final String TAG = "MediaLauncher";

    /**
     * The viewer loads the message from msgUri; without one it shows the slideshow given.
     */
    public static void launch(Context context, Uri msgUri, SlideshowModel slideshow, Object unused) {
        Intent intent = new Intent(context, NewMmsListViewActivity.class);
        if (msgUri != null) {
            intent.setData(msgUri);
        } else {
            NewMmsListViewActivity.mModel = slideshow;
        }
        context.startActivity(intent);
    }

    public static ArrayList<String> getUrlList(URLSpan[] spans) {
        ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0; spans != null && i < spans.length; i++) {
            String url = spans[i].getURL();
            if (!urls.contains(url)) {
                urls.add(url);
            }
        }
        return urls;
    }

    public static ArrayList<String> toUrlList(URLSpan[] spans) {
        return getUrlList(spans);
    }

    /**
     * The address of the first recipient of the thread, or null.
     */
    public static String getAddress(Context context, long threadId) {
        String recipientId = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    Uri.parse("content://mms-sms/conversations?simple=true"),
                    new String[] { "recipient_ids" }, "_id = ?",
                    new String[] { String.valueOf(threadId) }, null);
            if (cursor != null && cursor.moveToFirst()) {
                String ids = cursor.getString(0);
                if (ids != null && ids.trim().length() > 0) {
                    recipientId = ids.trim().split(" ")[0];
                }
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "getAddress " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (recipientId == null) {
            return null;
        }
        String address = null;
        try {
            cursor = context.getContentResolver().query(
                    Uri.parse("content://mms-sms/canonical-address/" + recipientId),
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                address = cursor.getString(cursor.getColumnIndex("address"));
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "getAddress " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return address;
    }
}

package com.quararex.tt.util;

import android.database.Cursor;
import android.net.Uri;

import com.quararex.tt.TTApp;

/**
 * The download state of a multimedia message, as the MMS provider keeps it in the "st" column of
 * the message: 128 not started, 129 downloading, 130 transient failure, 135 permanent failure.
 */
public class DownloadStatusManager {

    private static final int STATE_UNSTARTED = 0x80;

    private static final int DEFERRED_MASK = 0x04;

    private static DownloadStatusManager instance;

    public static synchronized DownloadStatusManager getInstance() {
        if (instance == null) {
            instance = new DownloadStatusManager();
        }
        return instance;
    }

    public int getDownloadStatus(Uri uri) {
        int state = STATE_UNSTARTED;
        Cursor cursor = null;
        try {
            cursor = TTApp.appContext.getContentResolver().query(uri, new String[] { "st" },
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                state = cursor.getInt(0) & ~DEFERRED_MASK;
            }
        } catch (Exception e) {
            AppLogger.error("DownloadStatusManager", "getDownloadStatus " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return state;
    }
}

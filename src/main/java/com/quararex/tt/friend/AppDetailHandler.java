/*
 * Turns messages posted to the app detail screen into calls on FriendAppDetailActivity, logging
 * each message code first. Code 18 disables downloading, 20 enables it again and 19 closes the
 * screen; other codes are ignored.
 */
package com.quararex.tt.friend;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.util.AppLogger;

class AppDetailHandler extends Handler {
    final FriendAppDetailActivity activity;

    AppDetailHandler(FriendAppDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        AppLogger.debug(activity.tag, "msg what: " + msg.what);
        switch (msg.what) {
            case 18:
                activity.disableDownload();
                break;
            case 19:
                activity.finish();
                break;
            case 20:
                activity.enableDownload();
                break;
            default:
                break;
        }
    }
}

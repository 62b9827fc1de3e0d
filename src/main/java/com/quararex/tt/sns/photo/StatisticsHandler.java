/*
 * Reads the start and end seconds from a Bundle message and uploads them for the signed-in user
 * through the owning StatisticsThread. Messages without a Bundle, or sent while the self id is 0,
 * are dropped; a missing key reads as 0.
 */
package com.quararex.tt.sns.photo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quararex.tt.newmessage.friendlist.MessageInterface;

class StatisticsHandler extends Handler {
    final StatisticsThread thread;

    StatisticsHandler(StatisticsThread thread) {
        this.thread = thread;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.obj == null || !(msg.obj instanceof Bundle)) {
            return;
        }
        
        long uid = MessageInterface.getSelfImid();
        if (uid == 0) {
            return;
        }
        Bundle b = (Bundle) msg.obj;
        long start = b.getLong("start", 0);
        long stop = b.getLong("end", 0);
        thread.uploadStatistics(uid, start, stop);
        
    }
}

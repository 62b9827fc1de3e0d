/*
 * Measures a session in the social screens as start and end epoch seconds, with 0 meaning unset.
 * The session opens on the first onActivityStart or markStartTime. It closes when refCount falls
 * to 0, the screen turns off, or checkTopActivity finds another screen on top. sendAndReset hands
 * the pair to StatisticsThread's handler and zeroes it for the next session.
 */
package com.quararex.tt.sns.photo;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import com.quararex.tt.TTApp;
import com.quararex.tt.util.AppLogger;

import java.util.List;

public class StatisticsUtil {
    static long startTime, endTime;
    private static String tag = "SnsStaticsUtil";
    /**
     * Must be started with startThread before sendAndReset posts to its handler.
     */
    public static StatisticsThread thread = new StatisticsThread();

    private static int refCount = 0;

    private static final BroadcastReceiver receiver = new ScreenOffReceiver();

    public static void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        TTApp.appContext.registerReceiver(receiver, filter);
    }

    public static void onActivityStart() {
        refCount++;
        // Only the first start sets the time; for example, activities started at 100 and 105 keep
        // a start of 100.
        if (startTime == 0) {
            startTime = System.currentTimeMillis() / 1000L;
        }
    }

    public static void onActivityStop() {
        refCount--;
        // Each call must pair with an onActivityStart, so the session ends exactly when the last
        // one stops.
        if (refCount == 0) {
            endTime = System.currentTimeMillis() / 1000L;
            sendAndReset();
        }
    }

    public static void checkTopActivity() {
        ActivityManager am = (ActivityManager) TTApp.appContext.getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // Only the top activity of the top task is examined. The session ends unless it belongs to
        // the social package or the friend photo viewer.
        if (tasks.size() > 0
                && !tasks.get(0).topActivity.getClassName().contains("com.quararex.tt.sns")
                && !tasks.get(0).topActivity.getClassName().contains(
                        "com.quararex.tt.newmessage.uifriend.ViewFriendPhotoActivity")) {
            endTime = System.currentTimeMillis() / 1000L;
            sendAndReset();
            // Another screen of the app (other than calls) is on top: reset the counter
            if (tasks.get(0).topActivity.getClassName().contains("com.quararex.tt")
                    && !tasks.get(0).topActivity.getClassName().contains("com.quararex.tt.call")) {
                // Another app screen other than a call screen restarts the counter from 0; a call
                // screen keeps the count.
                refCount = 0;
            }
        }
    }
    
    public static void markStartTime() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis() / 1000L;
        }
    }

    static void sendAndReset() {
        Bundle b = new Bundle();
        b.putLong("start", startTime);
        b.putLong("end", endTime);
        AppLogger.debug(tag, "start:" + startTime + " end:" + endTime);
        // The times are zeroed only after the message is posted, so the next start opens a new
        // session.
        Message msg = thread.handler.obtainMessage(0, b);
        thread.handler.sendMessage(msg);
        startTime = 0;
        endTime = 0;
    }

}

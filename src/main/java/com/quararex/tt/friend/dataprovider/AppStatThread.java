/*
 * Worker thread with its own Looper that also builds statistics URLs reporting an app being
 * opened. run() prepares the looper, installs a ShrinkupListener as the handler and then loops
 * until stopWorker quits it. workerLock makes a stop requested before the looper exists take
 * effect as soon as it is created.
 */
package com.quararex.tt.friend.dataprovider;

import android.os.Handler;
import android.os.Looper;

import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.SystemUtils;

import java.net.URLEncoder;

/**
 * 用于Application统计的异步线程。
 * 统计的数据包括：应用的打开次数
 */
public class AppStatThread extends Thread {

    public static String TAG = "AppFeedbackThread";

    /**
     * Bound to the creating thread's looper until run() replaces it with a ShrinkupListener on
     * this thread.
     */
    public Handler handler = new Handler();

    private final Object workerLock = new Object();
    private Looper workerLooper;
    private boolean stopRequested;

    public AppStatThread() {
        super(AppStatThread.class.getCanonicalName());
    }

    protected String buildStatUrl( String appName ) {
    	StringBuffer sb = new StringBuffer("http://stats.example/appcfg/statopenApp");
		sb.append("?");
		sb.append("appname=");
		sb.append(URLEncoder.encode(appName));	

		sb.append("&");
		sb.append("mac=");
		// The own IM id and channel id are joined by '|' and encoded together, e.g. id 123 and
		// channel 7 give 'mac=123%7C7'.
		String mac = MessageInterface.getSelfImid() + "|" + SystemUtils.getChannelId();		
		sb.append(URLEncoder.encode(mac));

		return sb.toString();
    }

    public void startWorker() {
        // A Thread can be started only once, so calling this twice throws
        // IllegalThreadStateException.
        start();
    }

    public void stopWorker() {
        synchronized (workerLock) {
            // Recorded under the lock so that run() sees the flag if the looper is not created
            // yet.
            stopRequested = true;
            if (workerLooper != null)
                workerLooper.quit();
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new ShrinkupListener(AppStatThread.this);
        synchronized (workerLock) {
            workerLooper = Looper.myLooper();
            // Handles a stopWorker that came before the looper existed: the loop quits immediately
            // instead of running forever.
            if (stopRequested)
                workerLooper.quit();
        }
        Looper.loop();
    }
}

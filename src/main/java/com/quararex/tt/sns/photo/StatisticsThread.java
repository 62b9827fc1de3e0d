/*
 * Thread that runs its own looper with a StatisticsHandler, so statistics uploads happen off the
 * sender's thread. Until run assigns that handler, the field holds a plain Handler bound to the
 * constructing thread. So startThread must have run before senders post, or their messages reach
 * the plain handler instead. uploadStatistics sends the uid and times as query parameters of a
 * POST.
 */
package com.quararex.tt.sns.photo;

import android.os.Handler;
import android.os.Looper;

import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.util.AppLogger;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class StatisticsThread extends Thread {
    private static String tag = "SnsStaticsThread";
    
    public Handler handler = new Handler();
    
    public StatisticsThread() {
        super(StatisticsThread.class.getCanonicalName());
    }
    
    public void startThread() {
        // A thread may be started only once, so start is called only from the NEW state and
        // repeated calls do nothing.
        if (getState() == State.NEW) {
            this.start();
        }
    }
    
    
    protected boolean uploadStatistics(long uid, long start, long stop) {
        // Stays false when there is no network, on any exception (which is only logged), or on a
        // status other than 200.
        boolean flag = false;
        if(NetWorkUtil.isNetWorkAvailable()) {
            try {
                StringBuffer url = new StringBuffer("http://stats.example:8082/ttmobile/ttuser/quanapi");
                url.append("?uid=");
                url.append(uid);
                url.append("&st=");
                url.append(start);
                url.append("&et=");
                url.append(stop);
                HttpPost httpRequest = new HttpPost(url.toString());
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse;
                try {
                    httpResponse = httpClient.execute(httpRequest);
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
                if (httpResponse.getStatusLine().getStatusCode() != 200) {
                    AppLogger.debug("Code", httpResponse.getStatusLine().toString());
                }
                else {
                  flag = true;  
                }
             } catch (Exception e) {
                StackTraceElement[] local = e.getStackTrace();
                for (StackTraceElement s : local) {
                    AppLogger.debug("Exception", s.toString());
                }
                AppLogger.debug("Exception", e.getLocalizedMessage());
             }
        }
        return flag;
    }
    
	@Override
	public void run() {
	    AppLogger.debug(tag, "handleMessage run Enter");

        // The looper must exist on this thread before the handler is created, and loop blocks
        // until the looper quits.
        Looper.prepare();
                        
        handler = new StatisticsHandler(this);

        Looper.loop();

        AppLogger.debug(tag, "handleMessage run Exit");
	}
	


}

/*
 * Broadcast receiver that logs each intent it gets, with the application context, and compares the
 * intent's action with the string in mStrTag. getInstance hands out one lazily created shared
 * object.
 */
package com.quararex.tt.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.tt.TTApp;
import com.quararex.tt.util.AppLogger;

public class MmsNotifyReceiver extends BroadcastReceiver {

    public static String mStrTag = "com.quararex.tt.newmessage";

    public String LOG_TAG = "MmsNotifyReceiver";

    public static boolean isReceiver = false;
    
    private static MmsNotifyReceiver sInstance;
    
    /**
     * Creates the shared receiver on the first call and returns that same object on every later
     * call.
     */
    public static MmsNotifyReceiver getInstance() {
    	if (sInstance == null){
    		sInstance = new MmsNotifyReceiver();
    	}
    	return sInstance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.info(LOG_TAG, "MmsNotifyReceiver onReceive Enter mContext:" + TTApp.appContext);
        
        String action = intent.getAction();

        if (mStrTag.equals(action)) {
        }
    }

}

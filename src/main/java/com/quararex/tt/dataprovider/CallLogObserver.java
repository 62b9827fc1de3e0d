/*
 * On each change notification, logs the selfChange flag and reloads the call log list through
 * DataCenter while holding this observer's monitor, so two notifications to the same observer
 * cannot run the reload at once.
 */
package com.quararex.tt.dataprovider;

import android.database.ContentObserver;
import android.os.Handler;

import com.quararex.tt.util.AppLogger;

public class CallLogObserver extends ContentObserver{

	public CallLogObserver(Class pageClass, Handler handler) {
		super(handler);
	}
	private void refreshCallLog(){
		DataCenter.loadCallLogList();
	}
	final String tag = "CalllogObserver";
	@Override
	public void onChange(boolean selfChange) {
        AppLogger.debug(tag, "CalllogObserver onChange "+selfChange);
        super.onChange(selfChange);
        synchronized(this){
        	refreshCallLog();
        }
	}

}

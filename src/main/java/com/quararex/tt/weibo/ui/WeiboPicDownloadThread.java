/*
 * Passes the collected thumbnail URLs to getValidPicUrls on its own thread, then sends the result
 * to ViewSinaHandler as message 1 under the Bundle key "list". The message is sent even when the
 * result is null or empty, so the list redraws once after each download run.
 */
package com.quararex.tt.weibo.ui;

import android.os.Bundle;
import android.os.Message;

import com.quararex.tt.weibo.api.WeiboFacade;

import java.util.ArrayList;
import java.util.List;

class WeiboPicDownloadThread extends Thread {
	
	final List picUrls;
	final ViewSinaActivity activity;
	
	WeiboPicDownloadThread(ViewSinaActivity viewsinaactivity, String threadName, List list){
		super(threadName);
		activity = viewsinaactivity;
		picUrls = list;
	}
	
	@Override
	public void run() {
		ArrayList list = WeiboFacade.getValidPicUrls(picUrls, false);
		Bundle data = new Bundle();
		data.putSerializable("list", list);
		Message msg = activity.handler.obtainMessage(1);
		msg.setData(data);
		activity.handler.sendMessage(msg);
		// Empties the URL list built by downloadWeiboPic once the message has been sent.
		picUrls.clear();
	}
	
}

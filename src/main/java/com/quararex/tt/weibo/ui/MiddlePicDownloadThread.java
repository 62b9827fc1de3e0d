/*
 * Runs on its own thread to fetch the medium-size picture for ViewPicActivity, then sends message
 * 1 to its handler when getValidPicUrls returns a non-empty list.
 */
package com.quararex.tt.weibo.ui;

import java.util.ArrayList;
import java.util.List;

import com.quararex.tt.weibo.api.WeiboFacade;

class MiddlePicDownloadThread extends Thread{
	
	final ViewPicActivity activity;
	
	MiddlePicDownloadThread(ViewPicActivity viewpicactivity, String threadName){
		super(threadName);
		activity = viewpicactivity;
	}
	
	@Override
	public void run() {
		List list = new ArrayList();
		// The list holds just one URL; the flag true matches the one ViewPicActivity and
		// ViewPicHandler use for the medium picture's path.
		list.add(activity.middleUrl);
		ArrayList result = WeiboFacade.getValidPicUrls(list, true);
		if(result != null && result.size() != 0){
			activity.handler.sendEmptyMessage(1);
		}
	}
	
}

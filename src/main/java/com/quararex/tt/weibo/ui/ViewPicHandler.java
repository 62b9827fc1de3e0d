/*
 * Handles message 1 from MiddlePicDownloadThread. It clears any cached bitmap for the medium
 * picture's path, then loads that path into the picture view, replacing the thumbnail shown
 * earlier.
 */
package com.quararex.tt.weibo.ui;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.weibo.api.WeiboHttp;

class ViewPicHandler extends Handler {

	final ViewPicActivity activity;
	
	ViewPicHandler(ViewPicActivity viewpicactivity){
		super();
		activity = viewpicactivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 1:{
			String path = WeiboHttp.getPicPath(activity.middleUrl, true);
			activity.imageLoader.clearCache(path);
			activity.imageLoader.loadImage(activity.picView, path);
			break;
		}
		default:
			break;
		}
	}
	
}

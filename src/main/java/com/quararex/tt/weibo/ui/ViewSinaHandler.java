/*
 * Applies the Weibo page's background results on the handler's thread. what 1 carries a list under
 * the Bundle key "list", as sent by WeiboPicDownloadThread. Each entry is cleared from picLoader's
 * cache and the list is redrawn so newly fetched pictures are used. what 2 clears and reloads the
 * profile avatar through headLoader.
 */
package com.quararex.tt.weibo.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.quararex.tt.R;
import com.quararex.tt.weibo.api.WeiboHttp;

import java.util.ArrayList;
import java.util.Iterator;

class ViewSinaHandler extends Handler {

	final ViewSinaActivity activity;
	
	ViewSinaHandler(ViewSinaActivity viewsinaactivity){
		super();
		activity = viewsinaactivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		switch(msg.what){
		case 1:{
			// A null list, as when getValidPicUrls returned null, clears nothing but still redraws
			// the list.
			ArrayList urlList = (ArrayList)(msg.getData().getSerializable("list"));
			if(urlList != null){
				Iterator it = urlList.iterator();
				while(it.hasNext()){
					String path = (String)it.next();
					activity.picLoader.clearCache(path);
				}
			}
			// Redraws after clearing, so the adapter's image loads go back to disk for the paths
			// just cleared.
			activity.adapter.notifyDataSetChanged();
			break;
		}
		case 2:{
			if(activity.userInfo != null){
				ImageView headView = (ImageView)activity.findViewById(R.id.weibo_iv_head);
				// Uses the same flag false as fillUserInfo, so it clears and reloads exactly the
				// path fillUserInfo first tried.
				String path = WeiboHttp.getPicPath(activity.userInfo.profileImageUrl, false);
				activity.headLoader.clearCache(path);
				activity.headLoader.loadImage(headView, path);
			}
			break;
		}
		default:
			break;
		}
		
	}
	
}

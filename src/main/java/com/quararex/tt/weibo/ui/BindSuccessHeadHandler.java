/*
 * On message 1 from HeadPicDownloadThread, drops any cached bitmap for the avatar path and reloads
 * it into the icon view, so the newly fetched file replaces what was shown.
 */
package com.quararex.tt.weibo.ui;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.weibo.api.WeiboHttp;

class BindSuccessHeadHandler extends Handler {

	final BindSuccessAvtivity activity;
	
	BindSuccessHeadHandler(BindSuccessAvtivity bindsuccessavtivity){
		super();
		activity = bindsuccessavtivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 1:{
			// Relies on userInfo being non-null, which holds because the thread sends this message
			// only after checking it.
			String path = WeiboHttp.getPicPath(activity.userInfo.avatarLarge, true);
			activity.imageLoader.clearCache(path);
			activity.imageLoader.loadImage(activity.iconView, path);
			break;
		}
		default:
			break;
		}
	}

}

/*
 * Background fetch of the bound user's large avatar. It skips a null user info or an empty URL and
 * asks WeiboFacade.getValidPicUrls about that single URL with flag true. It posts message 1 to the
 * activity's handler only when the returned list is non-empty.
 */
package com.quararex.tt.weibo.ui;

import java.util.ArrayList;
import java.util.List;

import com.quararex.tt.weibo.api.WeiboFacade;

class HeadPicDownloadThread extends Thread {

	final BindSuccessAvtivity activity;
	
	HeadPicDownloadThread(BindSuccessAvtivity bindsuccessavtivity, String threadName){
		super(threadName);
		activity = bindsuccessavtivity;
	}
	
	@Override
	public void run() {
		if(activity.userInfo != null){
			if(activity.userInfo.avatarLarge != null && !activity.userInfo.avatarLarge.equals("")){
				List list = new ArrayList();
				list.add(activity.userInfo.avatarLarge);
				// A null or empty result sends nothing, so the icon keeps whatever image it
				// already shows.
				ArrayList result = WeiboFacade.getValidPicUrls(list, true);
				if(result != null && result.size() != 0){
					activity.handler.sendEmptyMessage(1);
				}
			}
		}
	}

}

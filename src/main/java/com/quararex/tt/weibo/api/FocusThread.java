/*
 * Follows a Weibo user on a separate thread by POSTing the uid to the friendships/create endpoint,
 * authorised by the manager's token store. A WeiboException is printed and otherwise dropped, so
 * the caller learns no result.
 */
package com.quararex.tt.weibo.api;

import com.quararex.tt.TTApp;
import com.quararex.tt.util.ParamList;

/**
 * 用于在线程中关注某个用户
 */
class FocusThread extends Thread {
	final WeiboManager manager;
	final long uid;

	FocusThread(WeiboManager manager, String name, long uid) {
		super(name);

		this.manager = manager;
		this.uid = uid;
	}

	@Override
	public void run() {
		WeiboException we = null;

		ParamList pList = new ParamList();
		pList.add("uid", String.valueOf(uid));
		try {
			WeiboHttp.request(TTApp.appContext, "https://api.weibo.com/2/friendships/create.json",
					"POST", pList, this.manager.tokenStore,
					"application/x-www-form-urlencoded");
		} catch (WeiboException e) {
			we = e;
			we.printStackTrace();
		}

	}
}

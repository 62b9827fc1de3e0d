/*
 * Handles messages on ShareThread's looper. What 10 reads "text" and "num" from the bundle and
 * sends an SMS invite to that number through the application context, with text built by
 * ShareUtil.buildInviteText. Other codes do nothing.
 */
package com.quararex.tt.dataprovider;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quararex.tt.TTApp;
import com.quararex.tt.util.ShareUtil;
import com.quararex.tt.util.SystemUtils;

class ShareHandler extends Handler {
	  /**
     * 该对象所属主类对象引用
     */
	final ShareThread owner;

    /**
     * 构造函数
     * @param msgsubhandler
     */
	ShareHandler(ShareThread msgsubhandler){
		super();
		this.owner=msgsubhandler;
	}
	
	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what)
		{
			case 10:
			{
				Bundle data = new Bundle();
				data = msg.getData();
				String text = data.getString("text");
				String num = data.getString("num");
				SystemUtils.sendSmsInvite(TTApp.appContext, num, ShareUtil.buildInviteText(text));
			}			
				break;
		}
	}
 
}

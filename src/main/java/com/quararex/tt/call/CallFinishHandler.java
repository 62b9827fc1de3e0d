/*
 * Whenever any message arrives, calls provider.endActivity(). The message's code and content are
 * ignored, so every post, including an empty Message, ends the same way.
 */
package com.quararex.tt.call;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.util.AppLogger;

/**
 * 关闭Activity句柄类
 * **/
class CallFinishHandler extends Handler {
	final CallDataProvider provider;
	
	CallFinishHandler(CallDataProvider provider) {
		this.provider = provider;
	}
	
    @Override
    public void handleMessage(Message msg) {
    	AppLogger.debug("CallDataProvider", "FinishHandler");
    	
    	provider.endActivity();
    }
}

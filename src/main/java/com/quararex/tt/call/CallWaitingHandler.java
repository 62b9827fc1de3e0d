/*
 * On any message, stops the current ring and starts the waiting ring. It then schedules an empty
 * message to provider.ttHandler after provider.vibrator.getPlayDuration(1) milliseconds.
 */
package com.quararex.tt.call;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.util.AppLogger;

/**
 * 等待提示音句柄
 * **/
class CallWaitingHandler extends Handler {
	
	final CallDataProvider provider;
	
	CallWaitingHandler(CallDataProvider controller) {
		this.provider = controller;
	}
	
    @Override
    public void handleMessage(Message msg) {
    	AppLogger.debug("CallDataProvider", "TTWaitingHandler");
    	
        CallDataUtil.stopPlayRing();
        CallDataUtil.playWaitingRing();
        
        provider.ttHandler.sendMessageDelayed(new Message(), provider.vibrator.getPlayDuration(1));
    }
}

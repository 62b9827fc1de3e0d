/*
 * On any message, stops the current ring and starts the calling ring. It then schedules an empty
 * message to provider.ringHandler after provider.vibrator.getPlayDuration(1) milliseconds.
 */
package com.quararex.tt.call;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.util.AppLogger;

/**
 * 提示音句柄
 * **/
class CallPromptHandler extends Handler {
	final CallDataProvider provider;
	
	CallPromptHandler(CallDataProvider controller) {
		this.provider = controller;
	}
	
    @Override
    public void handleMessage(Message msg) {
    	AppLogger.debug("CallDataProvider", "TTPromptHandler");
    	
        CallDataUtil.stopPlayRing();
        CallDataUtil.playTTCallingRing();
        
        provider.ringHandler.sendMessageDelayed(new Message(), provider.vibrator.getPlayDuration(1));
    }
}

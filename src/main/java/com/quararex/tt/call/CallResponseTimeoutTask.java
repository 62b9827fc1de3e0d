/*
 * Runs on the Timer's thread when the wait expires. It posts message code 11 to the provider's
 * work thread handler, so the handling happens on that handler's thread.
 */
package com.quararex.tt.call;

import android.os.Message;

import java.util.TimerTask;

/**
 * 呼叫超时的任务
 * **/
class CallResponseTimeoutTask extends TimerTask {
	final CallDataProvider provider;
	
	CallResponseTimeoutTask(CallDataProvider controller) {
		this.provider = controller;
	}
	
    @Override
    public void run() {
    	Message msg = new Message();
    	msg.what = 11;
    	provider.workThread.handler.sendMessage(msg);
    }

}

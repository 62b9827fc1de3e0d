/*
 * Static front end that wraps a request type and Bundle into a Message and hands it to one shared
 * SnsMessageThread, created when this class is first loaded. startThread must run first, because
 * before that messages go to the thread's placeholder handler instead of SnsMessageHandler.
 */
package com.quararex.tt.sns.module;

import android.os.Bundle;
import android.os.Message;

public class SnsMessageDispatcher {
	static SnsMessageThread handlerThread;
	
	@SuppressWarnings("unused")
	static boolean stopped;
	
	static final String TAG = "SnsHandlerMsg";
	
	static {
		handlerThread = new SnsMessageThread();
		stopped = false;
	}
	
	public static void startThread() {
		handlerThread.startLooper();
	}
	
	public static void cancelMessages(int aReqType) {
		handlerThread.removeMessages(aReqType);
	}
	
	public static void sendMessage(int aReqType, Bundle aBundle) {
		Message msg = new Message();
		msg.what = aReqType;
		msg.setData(aBundle);
		handlerThread.sendMessage(msg);   
	}
	
	public static void sendMessageDelayed(int aReqType, Bundle aBundle, long aDelay) {
		Message msg = new Message();
		msg.what = aReqType;
		msg.setData(aBundle);
		handlerThread.sendMessageDelayed(msg, aDelay);   
	}
}

/*
 * Main-thread Handler tied to an AssistCallActivity. On message code 12 it asks the activity to
 * show the black screen if needed. Every other code is only logged before reaching the base
 * handler.
 */
package com.quararex.tt.call;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.util.AppLogger;

class AssistCallHandler extends Handler{
	final AssistCallActivity activity;

	AssistCallHandler(AssistCallActivity assistcallactivity)
    {
        super();
        activity = assistcallactivity;
    }
	
	@Override
	public void handleMessage(Message msg) {
		AppLogger.debug("AssistCallActivity", "handleMessage what = " + msg.what);
		switch (msg.what) {
		case 12:
	        activity.showBlackScreenIfNeeded();
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}
}

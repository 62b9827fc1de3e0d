/*
 * Fallback call state. Entering it resets the session's call, and showing it closes the call view
 * and brings up MainActivity. Every other action is a no-op, and all status queries return false,
 * so a call in this state counts as neither ended, talking, outgoing nor incoming.
 */
package com.quararex.tt.call;

import android.content.Intent;

import com.quararex.tt.TTApp;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallStateListener;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.util.AppLogger;

/**
 * 未知呼叫状态
 *
 */
public class UnknownCallState extends EmptyCallState {

	@Override
	public void onEnter() {
		AppLogger.warn("ICallState", "CallStateUnknown initData");
		// Clears whatever call the session held when this state is entered.
		CallCenter.getCallController().resetCall();
	}

    @Override
    public void releaseData() {
    }

	@Override
	public void initView(CallStateListener listener) {
		AppLogger.debug("ICallState", "CallStateUnknown initView");
		listener.closeCallView();
        Intent intent = new Intent();
        intent.setClass(TTApp.appContext, MainActivity.class);
        intent.setClassName(TTApp.appContext, MainActivity.class.getName());
        // NEW_TASK is required because the activity is started from the application context, not
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		TTApp.appContext.startActivity(intent);
	}

	@Override
	public void refreshView(CallStateListener listener) {
		
	}
	
	@Override
	public void releaseView(CallStateListener listener) {
		
	}
	
	@Override
	public void decline() {

	}

	@Override
	public void answer() {
		
	}
	
	@Override
	public void updateView(CallStateListener listener) {
		
	}

	@Override
	public boolean isEnded() {
		return false;
	}

	@Override
	public boolean isTalking() {
		return false;
	}

	@Override
	public boolean isOutgoing() {
		return false;
	}

	@Override
	public boolean isIncoming() {
		return false;
	}

	@Override
	public void hangUp() {
		
	}

	@Override
	public void finish(boolean force) {
		
	}

	@Override
	public void onStateChange(int state) {
	}

}

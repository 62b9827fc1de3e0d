package com.quararex.tt.call;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;
import com.quararex.tt.call.base.CallStateListener;
import com.quararex.tt.util.AppLogger;

/**
 * A call that has ended. CallDataProvider.endCall plays the end tone for the result and then
 * closes the call screen; the screen meanwhile shows the final status with hang-up disabled.
 */
public class CallStateEnd extends EmptyCallState
{
    /**
     * A hang-up here is followed by the server's end report; only the first one ends the call.
     */
    private boolean finished;

    @Override
    public void onEnter() {
        finished = false;
    }

    @Override
    public void hangUp() {
        AppLogger.debug("ICallState", getClass().getSimpleName() + " hangUp");
        if (finished) {
            return;
        }
        finished = true;
        CallSession callProxy = CallCenter.getCallController();
        callProxy.endCall(0, callProxy.isYinyuanCall());
    }

    @Override
    public void onNetEndCall(int errorCode) {
        AppLogger.debug("ICallState", getClass().getSimpleName() + " onNetEndCall " + errorCode);
        if (finished) {
            return;
        }
        finished = true;
        CallSession callProxy = CallCenter.getCallController();
        callProxy.endCall(errorCode, callProxy.isYinyuanCall());
    }

    /**
     * A hang-up from a dialog that the end left on the call screen (VoIP's no credit or bad
     * token) closes the screen and returns the call to idle.
     */
    @Override
    public void onClickHangUp(CallStateListener stateListener) {
        CallCenter.getCallController().endActivity();
    }

    @Override
    public void initView(CallStateListener stateListener) {
        stateListener.showPeerInfo();
        stateListener.hideIncomingButtons();
        stateListener.showHangUpButton();
        stateListener.disableHangUp();
        stateListener.refreshStatus();
    }

    @Override
    public boolean isEnded() {
        return true;
    }
}

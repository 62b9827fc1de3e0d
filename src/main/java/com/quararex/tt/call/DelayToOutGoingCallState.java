package com.quararex.tt.call;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;
import com.quararex.tt.call.base.CallStateListener;
import com.quararex.tt.util.AppLogger;

/**
 * An outgoing call before it is dialled: CallDataProvider waits on its delay timer, and nothing
 * has reached the server yet, so hanging up only stops that timer.
 */
public class DelayToOutGoingCallState extends EmptyCallState
{
    @Override
    public void initView(CallStateListener stateListener) {
        AppLogger.debug("ICallState", "DelayToOutGoingCallState initView");
        stateListener.showPeerInfo();
        stateListener.setPeopleCount(CallCenter.getCallController().getCallMembers().size());
        stateListener.hideIncomingButtons();
        stateListener.showHangUpButton();
        stateListener.refreshStatus();
    }

    @Override
    public void hangUp() {
        AppLogger.debug("ICallState", "DelayToOutGoingCallState hangUp");
        CallSession callProxy = CallCenter.getCallController();
        callProxy.stopDelayCallTimer();
        callProxy.onRevThreadSetState(callProxy.getDeclineState());
        callProxy.getState().hangUp();
    }

    @Override
    public void onNetEndCall(int errorCode) {
        AppLogger.debug("ICallState", "DelayToOutGoingCallState onNetEndCall");
        CallSession callProxy = CallCenter.getCallController();
        callProxy.stopDelayCallTimer();
        callProxy.onRevThreadSetState(callProxy.getDeclineState());
        callProxy.getState().onNetEndCall(errorCode);
    }

    @Override
    public void onClickHangUp(CallStateListener stateListener) {
        stateListener.disableHangUp();
        sendToCallThread(5);
    }

    @Override
    public boolean isOutgoing() {
        return true;
    }
}

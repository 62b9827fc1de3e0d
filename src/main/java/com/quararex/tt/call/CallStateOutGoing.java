package com.quararex.tt.call;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;
import com.quararex.tt.call.base.CallStateListener;
import com.quararex.tt.util.AppLogger;

/**
 * An outgoing call that has been dialled: waits for the peer to ring and answer. A refusal or a
 * failure arrives as onNetEndCall.
 */
public class CallStateOutGoing extends EmptyCallState
{
    @Override
    public void initView(CallStateListener stateListener) {
        AppLogger.debug("ICallState", getClass().getSimpleName() + " initView");
        stateListener.showPeerInfo();
        stateListener.setPeopleCount(CallCenter.getCallController().getCallMembers().size());
        stateListener.hideIncomingButtons();
        stateListener.showHangUpButton();
        stateListener.refreshStatus();
    }

    @Override
    public void hangUp() {
        AppLogger.debug("ICallState", "CallStateOutGoing hangUp");
        CallSession callProxy = CallCenter.getCallController();
        callProxy.stopTalk();
        callProxy.onRevThreadSetState(callProxy.getDeclineState());
        callProxy.getState().hangUp();
    }

    @Override
    public void onNetEndCall(int errorCode) {
        AppLogger.debug("ICallState", "CallStateOutGoing onNetEndCall");
        CallDataUtil.stopPlayRing();
        CallSession callProxy = CallCenter.getCallController();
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

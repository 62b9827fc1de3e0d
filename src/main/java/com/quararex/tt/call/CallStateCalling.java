package com.quararex.tt.call;

import com.quararex.tt.R;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;
import com.quararex.tt.call.base.CallStateListener;
import com.quararex.tt.util.AppLogger;

/**
 * The talk of a call this side dialled, from the moment the network reports it established.
 */
public class CallStateCalling extends EmptyCallState
{
    private boolean hangUpClicked;

    @Override
    public void onEnter() {
        AppLogger.warn("ICallState", "CallStateCalling onEnter");
        hangUpClicked = false;
        CallCenter.getCallController().startMsgNotification(R.string.background_call_notify);
    }

    @Override
    public void initView(CallStateListener stateListener) {
        AppLogger.debug("ICallState", "CallStateCalling initView");
        stateListener.showPeerInfo();
        stateListener.setPeopleCount(CallCenter.getCallController().getCallMembers().size());
        stateListener.showTalkLayout();
        stateListener.hideIncomingButtons();
        stateListener.showHangUpButton();
        stateListener.updateSpeakerButton();
        stateListener.updateMuteButton();
        if (hangUpClicked) {
            stateListener.disableHangUp();
        }
        stateListener.refreshStatus();
    }

    @Override
    public void onClickHangUp(CallStateListener stateListener) {
        hangUpClicked = true;
        stateListener.disableHangUp();
        sendToCallThread(5);
    }

    @Override
    public void hangUp() {
        AppLogger.debug("ICallState", "CallStateCalling hangUp");
        CallSession callProxy = CallCenter.getCallController();
        callProxy.stopTalk();
        callProxy.onRevThreadSetState(callProxy.getSysCallState());
        callProxy.getState().hangUp();
    }

    @Override
    public void onNetEndCall(int errorCode) {
        AppLogger.debug("ICallState", "CallStateCalling onNetEndCall");
        CallSession callProxy = CallCenter.getCallController();
        callProxy.onRevThreadSetState(callProxy.getSysCallState());
        callProxy.getState().onNetEndCall(errorCode);
    }
}

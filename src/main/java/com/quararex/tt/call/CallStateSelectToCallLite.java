package com.quararex.tt.call;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;
import com.quararex.tt.call.base.CallStateListener;
import com.quararex.tt.util.AppLogger;

/**
 * A yinyuan match shown before any call: the user either calls the matched friend or leaves.
 */
public class CallStateSelectToCallLite extends EmptyCallState
{
    @Override
    public void initView(CallStateListener stateListener) {
        AppLogger.debug("ICallState", "CallStateSelectToCallLite initView");
        stateListener.showPeerInfo();
        stateListener.showIncomingButtons();
        stateListener.refreshStatus();
    }

    @Override
    public void answer() {
        CallSession callProxy = CallCenter.getCallController();
        callProxy.sendMakeFriendCall(callProxy.getSndaId(), true);
    }

    @Override
    public void decline() {
        endYinyuan();
    }

    @Override
    public void hangUp() {
        endYinyuan();
    }

    @Override
    public void endYinyuan() {
        CallCenter.getCallController().endActivity();
    }
}

package com.quararex.tt.call;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;
import com.quararex.tt.call.base.CallStateListener;
import com.quararex.tt.util.AppLogger;

/**
 * Offers to call the number again as a voip call; declining closes the call screen.
 */
public class CallStateSelectToCall extends EmptyCallState
{
    @Override
    public void initView(CallStateListener stateListener) {
        AppLogger.debug("ICallState", getClass().getSimpleName() + " initView");
        stateListener.showPeerInfo();
        stateListener.showIncomingButtons();
        stateListener.refreshStatus();
    }

    @Override
    public void answer() {
        CallSession callProxy = CallCenter.getCallController();
        callProxy.sendVoipCall(callProxy.getPhoneNumber());
    }

    @Override
    public void decline() {
        CallCenter.getCallController().endActivity();
    }

    @Override
    public void hangUp() {
        decline();
    }
}

package com.quararex.tt.call;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;

/**
 * A yinyuan match shown before any call: the user either calls the matched friend or leaves.
 */
public class CallStateSelectToCallLite extends CallStateSelectToCall
{
    @Override
    public void answer() {
        CallSession callProxy = CallCenter.getCallController();
        callProxy.sendMakeFriendCall(callProxy.getSndaId(), true);
    }

    @Override
    public void endYinyuan() {
        CallCenter.getCallController().endActivity();
    }
}

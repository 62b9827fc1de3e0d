package com.quararex.tt.call;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;
import com.quararex.tt.util.AppLogger;

/**
 * An outgoing call before it is dialled: CallDataProvider waits on its delay timer, and nothing
 * has reached the server yet, so hanging up only stops that timer.
 */
public class DelayToOutGoingCallState extends CallStateOutGoing
{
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
}

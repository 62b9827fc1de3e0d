package com.quararex.tt.call;

import com.quararex.tt.TTApp;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;
import com.quararex.tt.call.base.CallStateListener;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;

/**
 * A call coming in: rings until answered, declined or cancelled by the caller. Answering accepts
 * the invite; the talk itself starts when the network reports it established.
 */
public class CallStateInComing extends EmptyCallState
{
    private boolean answered;

    /**
     * Acks the caller's invite with the given result (1 accepts, 2 refuses). Type 0 calls name the
     * caller by number, other types by uid.
     */
    private static void inviteAck(int result) {
        CallSession callProxy = CallCenter.getCallController();
        if (SndaTTService.msgCenter == null) {
            return;
        }
        int callType = CallTypeManager.getCallType();
        long caller = callType == 0
                ? DataUtil.phoneNumberToLong(callProxy.getPhoneNumber()) : callProxy.getSndaId();
        long self = DataUtil.phoneNumberToLong(AppPreferences.getInstance().getOwnNumber(TTApp.appContext));
        SndaTTService.msgCenter.InviteAck(callType, result, 0, caller, self);
    }

    @Override
    public void onEnter() {
        AppLogger.warn("ICallState", "CallStateInComing onEnter");
        answered = false;
        CallDataUtil.playCalledRing(null);
    }

    @Override
    public void initView(CallStateListener stateListener) {
        AppLogger.debug("ICallState", "CallStateInComing initView");
        stateListener.showPeerInfo();
        stateListener.setPeopleCount(CallCenter.getCallController().getCallMembers().size());
        if (answered) {
            stateListener.hideIncomingButtons();
            stateListener.showHangUpButton();
        } else {
            stateListener.showIncomingButtons();
        }
        stateListener.refreshStatus();
    }

    @Override
    public void answer() {
        AppLogger.debug("ICallState", "CallStateInComing answer");
        answered = true;
        CallDataUtil.stopPlayRing();
        inviteAck(1);
    }

    @Override
    public void decline() {
        AppLogger.debug("ICallState", "CallStateInComing decline");
        CallDataUtil.stopPlayRing();
        inviteAck(2);
        CallSession callProxy = CallCenter.getCallController();
        callProxy.onRevThreadSetState(callProxy.getAnswerState());
        callProxy.getState().hangUp();
    }

    /**
     * Before answering this is a decline; after it the talk is stopped.
     */
    @Override
    public void hangUp() {
        AppLogger.debug("ICallState", "CallStateInComing hangUp");
        if (!answered) {
            decline();
            return;
        }
        CallSession callProxy = CallCenter.getCallController();
        callProxy.stopTalk();
        callProxy.onRevThreadSetState(callProxy.getAnswerState());
        callProxy.getState().hangUp();
    }

    @Override
    public void onNetEndCall(int errorCode) {
        AppLogger.debug("ICallState", "CallStateInComing onNetEndCall");
        CallDataUtil.stopPlayRing();
        CallSession callProxy = CallCenter.getCallController();
        callProxy.onRevThreadSetState(callProxy.getAnswerState());
        callProxy.getState().onNetEndCall(errorCode);
    }

    @Override
    public void onClickHangUp(CallStateListener stateListener) {
        stateListener.disableHangUp();
        sendToCallThread(answered ? 5 : 4);
    }

    @Override
    public boolean isIncoming() {
        return true;
    }

    @Override
    public boolean isAnswered() {
        return answered;
    }
}

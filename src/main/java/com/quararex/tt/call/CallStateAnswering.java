/*
 * Call state for a call that has been answered. Entering it starts the background-call
 * notification. Clicking hang-up disables the button and posts message 5 to the call data thread.
 * hangUp and a network end both switch the controller to its end state, then hand the same event
 * to that state. initView draws the in-talk layout and keeps hang-up disabled once it has been
 * clicked.
 */
package com.quararex.tt.call;

import android.os.Message;

import com.quararex.tt.R;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;
import com.quararex.tt.call.base.CallStateListener;
import com.quararex.tt.util.AppLogger;

public class CallStateAnswering extends EmptyCallState
{

    /**
     * Remembers a hang-up click so that initView, when called again, keeps the button disabled.
     */
    private boolean hangUpClicked;

    @Override
    public  void onEnter()
    {
        AppLogger.warn("ICallState", "CallStateAnswering initData");
        // Cleared on every entry, so a reused instance starts with hang-up enabled.
        hangUpClicked = false;
        CallCenter.getCallController().startMsgNotification(R.string.background_call_notify);
    }

    @Override
    public  void onNetEndCall(int errorCode)
    {
        AppLogger.debug("ICallState", "CallStateAnswering doNetEndCall");

        CallSession callProxy = CallCenter.getCallController();

        // The state is switched first; getState() then returns the end state, which handles the
        // same error code.
        callProxy.onRevThreadSetState(callProxy.getEndState());
        callProxy.getState().onNetEndCall(errorCode);

    }

    @Override
    public  void onClickHangUp( CallStateListener callStateListener)
    {
        AppLogger.debug("ICallState", "CallStateAnswering onClickHangUp");

        hangUpClicked = true;
        callStateListener.disableHangUp();

        CallSession callProxy = CallCenter.getCallController();

        Message msg = new Message();
        // Code 5 is what CallDataHandler routes to CallDataThread.clickHangUp, so the hang-up
        // itself runs on that thread.
        msg.what = 5;
        callProxy.sendMessageToThread(msg);

    }

    @Override
    public  void hangUp()
    {
        AppLogger.debug("ICallState", "CallStateAnswering doClickHangUp");

        CallSession callProxy = CallCenter.getCallController();

        // Talk is stopped before leaving this state; the end state's hangUp then finishes the
        // sequence.
        callProxy.stopTalk();

        callProxy.onRevThreadSetState(callProxy.getEndState());

        callProxy.getState().hangUp();

    }

    @Override
    public  void initView( CallStateListener stateListener)
    {
        AppLogger.debug("ICallState", "CallStateAnswering initView");

        CallSession callProxy = CallCenter.getCallController();

        stateListener.showPeerInfo();
        stateListener.setPeopleCount(callProxy.getCallMembers().size());

        stateListener.showTalkLayout();
        stateListener.hideIncomingButtons();
        stateListener.showHangUpButton();
        stateListener.updateSpeakerButton();
        stateListener.updateMuteButton();

        if (hangUpClicked)
        {
            stateListener.disableHangUp();
        }

        stateListener.refreshStatus();
    }

    public CallStateAnswering()
    {
        hangUpClicked = false;
    }
}

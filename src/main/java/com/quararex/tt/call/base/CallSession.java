/*
 * Contract for the call controller that the app both queries and drives. The is...State predicates
 * report the current phase, and the make, send, end and switch methods start or stop calls. Work
 * for the worker thread travels as android.os.Message objects through sendMessageToThread,
 * sendMessageDelayedToThread and removeMessageFromThread. The last of these takes an int what
 * code, the same type as Message.what. Phases are CallStateHolder objects read through getState
 * and the get...State accessors, and listeners added with addEventHandler receive int event codes
 * through CallDateListener.
 */
package com.quararex.tt.call.base;

import android.os.Message;

import com.quararex.tt.call.PromptPlayer;
import com.quararex.tt.util.RingPlayer;

import java.util.ArrayList;
import java.util.Set;

/**
 * Call controller contract returned by CallCenter.getCallController(); CallDataProvider is the
 * implementation. The onRevThread* methods run on the call worker thread.
 */
public interface CallSession{

    long[] getUids();

    void sendCall();

    void onRevThreadRingArrive();

    void onRevThreadTalkEstablished();

    void stopSendCall();

    void onRevThreadDelayCall();

    void onRevThreadClickAnswer();

    void onRevThreadClickDecline();

    void onRevThreadClickHangUp();

    void onRevThreadSysCallIn();

    void onRevThreadSysCallOut();

    void onRevThreadEndActivity();

    RingPlayer getSoundPlayer();

    PromptPlayer getPromptPlayer();

    void startAssistCall();

    void stopAssistCall();

    boolean isConnected();

    boolean isTTCall();

    void endActivity();

    long getCallElapseTime();

    int getNetStatus();

    boolean isNeedSwitchSysCall();

    boolean isNeedSwitchNetwork();

    boolean isBusyEnd();

    boolean isNeedAddFan();

    void startListener();

    void stopListener();

    boolean isShowBlackScreen();

    void stopMsgNotification();

    void switchVoipAccount();

    void switchVoipCharge();

    void sendCallByNid(int iNid);

    void endCall(int nResult, boolean isYinyuan);

    void onRevThreadAddFan(long sndaId);

    void sendMakeFriendCall(long uid, boolean isYinyuan);

    void onRevThreadSendCall(Message msg);

    void sendMessageDelayedToThread(Message msg, long delay);

    /**
     * Takes a CallDateListener; removeEventHandler takes the same type to undo the registration.
     */
    void addEventHandler(CallDateListener eventHandler);

    void onRevThreadSetState(CallStateHolder pState);

    void sendCallByNumber(String strNumber);

    /**
     * Raw Set: the element type is not declared, so callers must agree on what the entries hold.
     */
    void sendCallByContacts(Set contacts);

    void inviteMorePeople(Set contacts, boolean useNumber);

    void onRevThreadShowBlackScreen(boolean bShow);

    /**
     * CallStateUtils.isCallPendingVideo requires this to be true together with the ending or
     * make-friend state.
     */
    boolean isSingleCall();

    boolean isTTCallUnavailable();

    void stopDelayCallTimer();

    void onRevThreadNetChange();

    boolean isYinyuanCall();

    String getLastDisplayName();

    void release();

    void onRevThreadNetEndCall(int nResult);

    void addFan(long sndaId);

    void onRevThreadRevCall(Message msg);

    void removeEventHandler(CallDateListener eventHandler);

    void sendVoipCall(String strNumber);

    void setNeedSwitchSysCall(boolean bNeed);

    void onRevThreadCheckNetStatus(int nNetStatus);

    void onRevThreadMakeFriendYinyuan(Message msg);

    void revCall(String strNumber);

    void setNeedSwitchNetwork(boolean bNeed);

    /**
     * CallStateUtils builds most of its predicates on this result, six of them simply negating it.
     * Changing what it means changes all of those answers.
     */
    boolean isIdleState();

    void onRevThreadHoldSwitch(int nType);

    void onRevThreadMakeFriendMultiYinyuan(Message msg);

    void onRevThreadRemovePeople(String strNumber);

    void setBusyEnd(boolean bBusy);

    boolean isDialingState();

    void removeMessageFromThread(int what);

    void onRevThreadEndYinyuan(Message msg);

    void onRevThreadMakeSysCall(String strNumber);

    void setNeedSwitchTTCall(boolean bNeed);

    boolean isInCallState();

    void setNeedVoipResult(int iError);

    void onRevThreadEndAddFan(Message msg);

    void onRevThreadMakeTTCall(String strNumber);

    void setNeedAddFan(boolean bNeed);

    boolean isOutgoingState();

    void startMsgNotification(int eventId);

    void onRevThreadSwitchVoip(Message msg);

    void onRevThreadMakeVoipCall(String strNumber);

    void showBlackScreen(boolean bShow);

    boolean isDelayCallState();

    void onRevThreadSwitchVoipCharge(Message msg);

    void removePeople(String strNumber);

    void setNetEndCall(boolean bEnd);

    boolean isMakeFriendState();

    void onRevThreadUpdateTalkList(Message msg);

    void makeSysCall(String strNumber);

    boolean isEndingState();

    void sendMessageToThread(Message msg);

    void makeTTCall(String strNumber);

    boolean isHangUpState();

    boolean isAnswerState();

    boolean isDeclineState();

    boolean isSysCallState();

    boolean isVoipState();

    /**
     * CallStateUtils treats this and isYinyuanState as one pair, in isCallBusy and isCallDialing.
     */
    boolean isMultiFriendState();

    boolean isYinyuanState();

    CallStateHolder getState();

    CallStateHolder getIncomingState();

    CallStateHolder getAnswerState();

    CallStateHolder getDeclineState();

    /**
     * Raw ArrayList, like getDisplayMembers; callers cast the elements.
     */
    ArrayList getCallMembers();

    ArrayList getDisplayMembers();

    String getPhoneNumber();

    long getSndaId();

    CallStateHolder getSysCallState();

    CallStateHolder getVoipState();

    CallStateHolder getEndState();

    void stopTalk();

    void resetCall();
}

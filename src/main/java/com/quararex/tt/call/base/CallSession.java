package com.quararex.tt.call.base;

import android.os.Message;

import com.quararex.tt.util.RingPlayer;

import java.util.ArrayList;
import java.util.Set;

/**
 * Call controller contract returned by CallCenter.getCallController(); CallStateUtils builds every
 * combined state only from the boolean queries here.
 */
public interface CallSession{

	long[] getCallIds();
	
    void clearCallState();
    
    void answerCall();
    
    void rejectCall();
    
    void holdCall();
    
    void unholdCall();
    
    void muteCall();
    
    void unmuteCall();
    
    void enableSpeaker();
    
    void disableSpeaker();
    
    void startVideo();
    
    void stopVideo();
    
    RingPlayer getRingPlayer();
    
    void playRing();
    
    boolean isRinging();
    
    long getCallStartTime();
    
    int getCallState();
    
    boolean isVideoEnabled();
    
    boolean isAudioEnabled();
    
    boolean isMicMuted();
    
    void resetCall();
    
    void endCall();
    
    boolean isHeldCall();
    
    void dialNext();
    
    void vibrate();
    
    void stopVibrate();
    
    void setCallState(int state);
    
    void setCallStateFlag(int mask, boolean flag);
    
    void setCallUid(long uid);
    
    void setCallFlag(long callId, boolean finished);
    
    void sendMessage(Message msg);
    
    void sendMessageDelayed(Message msg, long millis);
    
    /**
     * A listener added here keeps receiving events until removed with removeCallDateListener.
     */
    void addCallDateListener(CallDateListener listener);
    
    void setStateHolder(CallStateHolder holder);
    
    void setCallNumber(String number);
    
    void setCallIds(Set ids);
    
    void setCallIdsFlag(Set ids, boolean finished);
    
    void setAudioEnabled(boolean enabled);
    
    boolean isVideoPending();
    
    boolean isVideoCapable();
    
    void notifyCallChanged();
    
    void stopRing();
    
    boolean isCallFinished();
    
    String getCallNumber();
    
    void initCall();
    
    void setRingMode(int mode);
    
    void setCallerId(long callerId);
    
    void sendUiMessage(Message msg);
    
    void removeCallDateListener(CallDateListener listener);
    
    void setDisplayName(String name);
    
    void setSpeakerOn(boolean on);
    
    void setDialState(int state);
    
    void postMessage(Message msg);
    
    void setPeerName(String name);
    
    void setHandFree(boolean handFree);
    
    void setSubState(int state);
    
    void removeMessages(Message msg);
    
    void setLocalNumber(String number);
    
    void setMicMuted(boolean muted);
    
    void setVoiceMode(int mode);
    
    void handleMessage(Message msg);
    
    void setRemoteNumber(String number);
    
    void setVideoEnabled(boolean enabled);
    
    /**
     * Most CallStateUtils checks depend on this flag; busy, available and every idle query change
     * meaning with it.
     */
    boolean isConnected();
    
    boolean isDialing();
    
    boolean isIncoming();
    
    boolean isHeld();
    
    boolean isMuted();
    
    boolean isEstablishing();
    
    boolean isAnswered();
    
    boolean isSpeakerOn();
    
    boolean isTransferring();
    
    boolean isHoldOnly();
    
    boolean isConference();
    
    boolean isWaiting();
    
    boolean isIncomingRinging();
    
    boolean isPendingAnswer();
    
    void setCallTypeCode(int callTypeCode);
    
    void clearMessages(Message msg);
    
    void setCallTag(String tag);
    
    void setMuteFlag(boolean mute);
    
    void setAnswerState(int state);
    
    void cancelMessage(Message msg);
    
    void setOperator(String oper);
    
    void setWaitingFlag(boolean waitingMode);
    
    void sendTimeout(Message msg);
    
    void setStatusText(String text);
    
    void setConnected(boolean connected);
    
    void scheduleMessage(Message msg);
    
    void setCallDescription(String description);
    
    void sendAnswer(Message msg);
    
    void setRemoteName(String name);
    
    /**
     * Must not return null while the session is answered and video-capable, since CallStateUtils
     * calls isRunning on it without a check.
     */
    CallStateHolder getVideoHolder();
    
    CallStateHolder getAudioHolder();
    
    CallStateHolder getRemoteHolder();
    
    CallStateHolder getHoldHolder();
    
    CallStateHolder getDialHolder();
    
    CallStateHolder getConnHolder();
    
    ArrayList getCallList();
    
    ArrayList getPendingList();
    
    String getCallId();
    
    long getCallUid();
}

package com.quararex.tt.call.base;

import com.quararex.tt.call.AssistProvider;
import com.quararex.tt.dataprovider.BlackListProvider;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.service.IMReceiver;
import com.quararex.tt.settings.AppSettings;

/**
 * Static queries over the session from CallCenter.getCallController(); each method fetches it
 * again, so every result reflects the session at the moment of the call.
 */
public class CallStateUtils {
    
    /**
     * True only when AssistProvider.isCalling is false and the session is connected, ringing in,
     * or pending an answer.
     */
    public static boolean isCallBusy() {
        final CallSession callSession = CallCenter.getCallController();
        
        final boolean isBusy = callSession.isConnected() 
                               || callSession.isIncomingRinging() 
                               || callSession.isPendingAnswer();
        
        // While AssistProvider.isCalling is set this returns false whatever the session state.
        return !AssistProvider.isCalling && isBusy;
    }
    
    /**
     * Any one of the listed conditions makes the result false, as does a session that is not
     * connected or AssistProvider.isCalling being set.
     */
    public static boolean isCallAvailableFor(String phoneNumber, int msgType) {
        final CallSession callSession = CallCenter.getCallController();
        
        // The OR short-circuits left to right, so the black-list and user-info lookups run only
        // when the system call status is neither 1 nor 2.
        final boolean isAvailable = !(IMReceiver.SYSTEM_CALL_STATUS == 2 
                                      || IMReceiver.SYSTEM_CALL_STATUS == 1
                                      || BlackListProvider.isInBlackList(phoneNumber)
                                      || UserInfoInterface.isUserPublic (UserInfoInterface.getUserInfoByAccount(phoneNumber)) 
                                      || isCallSupportedFor(phoneNumber, msgType))
                                      && callSession.isConnected();
        
        return !AssistProvider.isCalling && isAvailable;
    }
    
    public static boolean isCallConnected() {
        return CallCenter.getCallController().isConnected();
    }

    /**
     * All three must hold: crank-call prevention on, the account not subscribed, and type not 2;
     * type 2 always gives false.
     */
    public static boolean isCallSupportedFor(String cloudNum, int type) {
        return AppSettings.getInstance().isPreventCrankCall()
               && !UserInfoInterface.isUserSubscribed(
                       UserInfoInterface.getUserInfoByAccount(cloudNum))
               && type != 2;
    }
    
    public static boolean isIncomingCall() {
        return CallCenter.getCallController().isIncoming();
    }

    public static boolean isCallHeld() {
        return CallCenter.getCallController().isHeld();
    }
    
    public static boolean isOutgoingCall() {
        return CallCenter.getCallController().isIncoming();
    }
 
    public static boolean isNotConnected() {
        return !CallCenter.getCallController().isConnected();
    }
    
    public static boolean isCallMuted() {
        return CallCenter.getCallController().isMuted();
    }
    
    public static boolean isCallEstablishing() {
        final CallSession callSession = CallCenter.getCallController();
        
        return callSession.isMuted() || callSession.isIncoming();
    }
    
    /**
     * This, isIdleStateAlt, isIdleStateTwo, Three, Four and isNotConnected all return the negation
     * of isConnected.
     */
    public static boolean isIdleState() {
        return !CallCenter.getCallController().isConnected();
    }
    
    public static boolean isIdleStateAlt() {
        return !CallCenter.getCallController().isConnected();
    }
    
    public static boolean isCallTransferring() {
        final CallSession callSession = CallCenter.getCallController();
        
        return callSession.isHeld() 
               || callSession.isMuted() 
               || callSession.isEstablishing() 
               || callSession.isAnswered();
    }
    
    public static boolean isIdleStateTwo() {
        return !CallCenter.getCallController().isConnected();
    }
    
    public static boolean isIdleStateThree() {
        return !CallCenter.getCallController().isConnected();
    }
    
    /**
     * True only when none of the six session flags is set.
     */
    public static boolean isCallOnHoldOnly() {
        final CallSession callSession = CallCenter.getCallController();
        
        return !callSession.isConnected() 
                && !callSession.isTransferring() 
                && !callSession.isHoldOnly() 
                && !callSession.isConference() 
                && !callSession.isWaiting() 
                && !callSession.isHeld();
    }
    
    public static boolean isCallRingingOrActive() {
        final CallSession callSession = CallCenter.getCallController();
        
        return callSession.isHeld() 
               || callSession.isMuted() 
               || callSession.isAnswered() 
               || callSession.isHoldOnly() 
               || callSession.isConference();
    }
    
    public static boolean isIdleStateFour() {
        return !CallCenter.getCallController().isConnected();
    }
    
    public static boolean isCallAnswering() {
        final CallSession callSession = CallCenter.getCallController();
        
        return callSession.isDialing() 
               || callSession.isIncoming() 
               || callSession.isHeld() 
               || callSession.isMuted();
    }

    /**
     * Answered, video-capable, holder not running; isVideoCallActive is the same test with the
     * holder running, so the two are never true together.
     */
    public static boolean isVideoCallReady() {
        final CallSession callSession = CallCenter.getCallController();
        
        return callSession.isAnswered() 
                && callSession.isVideoCapable() 
                && !callSession.getVideoHolder().isRunning();
    }
    
    public static boolean isVideoCallActive() {
        final CallSession callSession = CallCenter.getCallController();
        
        return callSession.isAnswered() 
               && callSession.isVideoCapable()
               && callSession.getVideoHolder().isRunning();
    }
    
    /**
     * The parentheses keep the pending-video check applied to both the answered and establishing
     * cases.
     */
    public static boolean isCallPendingVideo() {
        final CallSession callSession = CallCenter.getCallController();
        
        return callSession.isVideoPending() 
                && (callSession.isAnswered() || callSession.isEstablishing());
    }

    public static boolean isCallDialing() {
        final CallSession callSession = CallCenter.getCallController();
        
        return callSession.isIncomingRinging() || callSession.isPendingAnswer();
    }
}

/*
 * Static predicates, each reading the current call session from CallCenter.getCallController() and
 * combining its state checks. Some also use AssistProvider.isCalling,
 * IMReceiver.SYSTEM_CALL_STATUS, the blacklist and the user's public or subscribed flags. Nothing
 * is cached here, so every call reflects the session's phase at that moment. Several methods give
 * identical answers: the isIdleState family with isNotConnected, and isHoldAllowed with
 * isResumeAllowed.
 */
package com.quararex.tt.call.base;

import com.quararex.tt.call.AssistProvider;
import com.quararex.tt.dataprovider.BlackListProvider;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.service.IMReceiver;
import com.quararex.tt.settings.AppSettings;

public class CallStateUtils {
    
    /**
     * True only when AssistProvider.isCalling is false and the session is idle or in one of its
     * two yinyuan states.
     */
    public static boolean isCallBusy() {
        // Methods that test several states fetch the session once into a local, so every check
        // reads the same object.
        final CallSession callSession = CallCenter.getCallController();
        
        final boolean isBusy = callSession.isIdleState() 
                               || callSession.isYinyuanState() 
                               || callSession.isMultiFriendState();
        
        // The flag is read after the state tests, so the session is always queried. With isCalling
        // set, the result is false whatever the state.
        return !AssistProvider.isCalling && isBusy;
    }
    
    /**
     * Any one of the listed conditions makes the result false, as does a session that is not
     * idle or AssistProvider.isCalling being set.
     */
    public static boolean isCallAvailableFor(String phoneNumber, int msgType) {
        final CallSession callSession = CallCenter.getCallController();
        
        // Worked case: SYSTEM_CALL_STATUS 0, number not blacklisted, user not public,
        // isCallSupportedFor false and an idle session gives true. SYSTEM_CALL_STATUS 1 alone
        // makes it false. The trailing && sits outside the negated group, so an idle session is
        // needed for any true result.
        final boolean isAvailable = !(IMReceiver.SYSTEM_CALL_STATUS == 2 
                                      || IMReceiver.SYSTEM_CALL_STATUS == 1
                                      || BlackListProvider.isInBlackList(phoneNumber)
                                      || UserInfoInterface.isUserPublic (UserInfoInterface.getUserInfoByAccount(phoneNumber)) 
                                      || isCallSupportedFor(phoneNumber, msgType))
                                      && callSession.isIdleState();
        
        return !AssistProvider.isCalling && isAvailable;
    }
    
    public static boolean isCallConnected() {
        // Returns isIdleState directly, without the negation that isNotConnected applies.
        return CallCenter.getCallController().isIdleState();
    }

    public static boolean isCallSupportedFor(String cloudNum, int type) {
        // True only with crank-call prevention on, the user not subscribed and type other than 2.
        // For example, isCallSupportedFor(num, 2) is false even with prevention on. Inside
        // isCallAvailableFor, a true result here makes that method return false.
        return AppSettings.getInstance().isPreventCrankCall()
               && !UserInfoInterface.isUserSubscribed(
                       UserInfoInterface.getUserInfoByAccount(cloudNum))
               && type != 2;
    }
    
    /** An incoming call, or a match's screen before its call (its answer calls the matched user). */
    public static boolean isIncomingCall() {
        return CallCenter.getCallController().isInCallState() || CallCenter.getCallController().isYinyuanState();
    }

    public static boolean isCallHeld() {
        return CallCenter.getCallController().isOutgoingState();
    }
    
    public static boolean isOutgoingCall() {
        // Same check that isIncomingCall starts with, without its yinyuan alternative.
        return CallCenter.getCallController().isInCallState();
    }
 
    public static boolean isNotConnected() {
        return !CallCenter.getCallController().isIdleState();
    }
    
    public static boolean isCallMuted() {
        return CallCenter.getCallController().isDelayCallState();
    }
    
    public static boolean isCallEstablishing() {
        final CallSession callSession = CallCenter.getCallController();
        
        return callSession.isDelayCallState() || callSession.isInCallState();
    }
    
    /**
     * This, isIdleStateAlt, isIdleStateTwo, Three, Four and isNotConnected all return the negation
     * of the session's isIdleState.
     */
    public static boolean isIdleState() {
        return !CallCenter.getCallController().isIdleState();
    }
    
    public static boolean isIdleStateAlt() {
        return !CallCenter.getCallController().isIdleState();
    }
    
    public static boolean isCallTransferring() {
        final CallSession callSession = CallCenter.getCallController();
        
        // True in any of four states; the ending and make-friend pair alone is what isHoldAllowed
        // accepts.
        return callSession.isOutgoingState() 
               || callSession.isDelayCallState() 
               || callSession.isMakeFriendState() 
               || callSession.isEndingState();
    }
    
    public static boolean isIdleStateTwo() {
        return !CallCenter.getCallController().isIdleState();
    }
    
    public static boolean isIdleStateThree() {
        return !CallCenter.getCallController().isIdleState();
    }
    
    /**
     * True only when the session is in none of the six listed states.
     */
    public static boolean isCallOnHoldOnly() {
        final CallSession callSession = CallCenter.getCallController();
        
        return !callSession.isIdleState() 
                && !callSession.isHangUpState() 
                && !callSession.isDeclineState() 
                && !callSession.isSysCallState() 
                && !callSession.isAnswerState() 
                && !callSession.isOutgoingState();
    }
    
    public static boolean isCallRingingOrActive() {
        final CallSession callSession = CallCenter.getCallController();
        
        // Shares outgoing, delay-call and ending with isCallTransferring, and takes decline and
        // sys-call in place of make-friend.
        return callSession.isOutgoingState() 
               || callSession.isDelayCallState() 
               || callSession.isEndingState() 
               || callSession.isDeclineState() 
               || callSession.isSysCallState();
    }
    
    public static boolean isIdleStateFour() {
        return !CallCenter.getCallController().isIdleState();
    }
    
    public static boolean isCallAnswering() {
        final CallSession callSession = CallCenter.getCallController();
        
        return callSession.isDialingState() 
               || callSession.isInCallState() 
               || callSession.isOutgoingState() 
               || callSession.isDelayCallState();
    }

    /**
     * Same expression as isResumeAllowed: true in the ending or make-friend state.
     */
    public static boolean isHoldAllowed() {
        final CallSession callSession = CallCenter.getCallController();
        return callSession.isEndingState() || callSession.isMakeFriendState();
    }

    public static boolean isResumeAllowed() {
        final CallSession callSession = CallCenter.getCallController();
        return callSession.isEndingState() || callSession.isMakeFriendState();
    }

    /**
     * The parentheses keep the single-call check applied to both talk states.
     */
    public static boolean isCallPendingVideo() {
        final CallSession callSession = CallCenter.getCallController();
        
        return callSession.isSingleCall() 
                && (callSession.isEndingState() || callSession.isMakeFriendState());
    }

    public static boolean isCallDialing() {
        final CallSession callSession = CallCenter.getCallController();
        
        // The same pair of states that isCallBusy accepts besides idle.
        return callSession.isYinyuanState() || callSession.isMultiFriendState();
    }
}

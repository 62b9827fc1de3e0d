/*
 * Static helpers for the call screen: picking and playing call tones, and building CallEntry
 * display records. playEndCallRing maps an end-of-call error code to a tone. It also sets
 * follow-up flags on CallCenter.getCallController(), and returns a code the caller acts on. The
 * buildCallInfo variants fill a CallEntry from a contact, a message contact or a chat record, then
 * derive the direction and status text from call state. Every tone goes through the controller's
 * RingPlayer, so nothing plays while that player is null.
 */
package com.quararex.tt.call;

import android.content.Context;
import android.os.SystemClock;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallStateUtils;
import com.quararex.tt.dataprovider.CallUtil;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.adapter.CallEntry;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.RingPlayer;
import com.quararex.tt.util.SystemUtils;

public class CallDataUtil
{
    
    //电话结束铃声 
    public static int playEndCallRing(int nErrorCode, boolean bIsForeGroupCalling)
    {       
        // 1 is the ordinary result. 2 marks the cases that play a busy or no-answer tone, and 5
        // marks a yinyuan call refused, busy or not reached (codes 3, 22, 24).
        int nRet = 1;
        // A yinyuan call plays the end tone whatever the code, and skips the switch below.
        if(CallCenter.getCallController().isYinyuanCall())
        {
            playEndRing();
            AppLogger.logAtLevel("CallDataUtil", "yinyuan StartPlayEndCallRing", 2);
            // Example: a yinyuan call ending with code 22 plays the end tone and returns 5; with
            // code 23 it returns 1.
            if (nErrorCode == 3 || nErrorCode == 22 || nErrorCode == 24)
            {
                nRet = 5 ;
            }
        }
        else
        {
            // For call type 1, the code is first recorded as a VoIP result: 25 becomes 2, 26
            // becomes 1, and any other code becomes 0. The switch below still runs, so code 25
            // then reaches default and plays the end tone.
            if (CallTypeManager.getCallType() == 1)
            {
                if (nErrorCode == 25)
                {
                    CallCenter.getCallController().setNeedVoipResult(2);
                }
                else if (nErrorCode == 26)
                {
                    CallCenter.getCallController().setNeedVoipResult(1);
                }
                else
                {
                    CallCenter.getCallController().setNeedVoipResult(0);
                }
            }                
            // Java matches cases by value, not position, so placing default before other cases
            // does not change which branch runs; every branch ends in break.
            switch(nErrorCode)
            {
                case 23: // '\027'
                {
                    playEndRing();
                    AppLogger.logAtLevel("CallDataUtil", "StartPlayEndCallRing TALK_PEER_EXIT", 2);
                    break;
                }
                default:
                {
                    playEndRing();                      
                    AppLogger.logAtLevel("CallDataUtil", "StartPlayEndCallRing default ---" + nErrorCode, 2);  
                    break;
                }
                case 18: // '\022'
                {
                    // Three outcomes for ring timeout: the TT end tone after stopping the current
                    // ring, the no-answer tone with result 2 while ringing or active, or otherwise
                    // the plain end tone.
                    if (CallCenter.getCallController().isTTCallUnavailable())
                    {
                        stopPlayRing();
                        playTTEndRing();
                    }
                    else if (CallStateUtils.isCallRingingOrActive())
                    {
                        playNotArriveRing();
                        nRet = 2;
                    }
                    else
                    {
                        playEndRing();
                    }
                    AppLogger.logAtLevel("CallDataUtil", "StartPlayEndCallRing TALK_RING_TIMEOUT", 2);
                    break;
                }
                case 3: // '\003'
                case 22:
                {
                    playBusyRing();
                    // The busy-end flag is set only for call type 0 while ringing or active. The
                    // busy tone and result 2 apply in every case.
                    if (CallStateUtils.isCallRingingOrActive() && CallTypeManager.getCallType() == 0)
                    {
                        CallCenter.getCallController().setBusyEnd(true);
                    }
                    AppLogger.logAtLevel("CallDataUtil", "StartPlayEndCallRing TALK_PEER_REFUSE or TALK_PEER_BUSY", 2);
                    nRet = 2;
                    break;
                }
                case 0: // '\0'
                case 19: // '\023'
                {
                    playEndRing();
                    // Asks for a network switch only while ringing or active and while
                    // MessageInterface reports no friend login.
                    if (CallStateUtils.isCallRingingOrActive() && !MessageInterface.isFriLoggedIn())
                    {
                        CallCenter.getCallController().setNeedSwitchNetwork(true);
                    }
                    AppLogger.logAtLevel("CallDataUtil", "StartPlayEndCallRing TALK_CHANNEL_TIMEOUT TALK_INIT ---" + nErrorCode, 2);
                    break;
                }
                // Same actions as codes 0 and 19; only the log text differs.
                case 24: // '\030'
                {
                    playEndRing();
                    if (CallStateUtils.isCallRingingOrActive() && !MessageInterface.isFriLoggedIn())
                    {
                        CallCenter.getCallController().setNeedSwitchNetwork(true);
                    }
                    AppLogger.logAtLevel("CallDataUtil", "StartPlayEndCallRing TALK_PEER_NOTARRIVE", 2);
                    break;
                }
                case 2: // '\002'
                {
                    // When the caller says a call is in the foreground, a peer-offline end just
                    // plays the end tone. Otherwise, while ringing or active, it plays the
                    // no-answer tone, asks to switch to a system call and returns 2.
                    if (bIsForeGroupCalling)
                    {
                        playEndRing();
                        AppLogger.logAtLevel("CallDataUtil", "StartPlayEndCallRing TALK_PEER_OFFLINE while calling", 2);
                    }
                    else if (CallStateUtils.isCallRingingOrActive()) 
                    {
                        playNotArriveRing();
                        CallCenter.getCallController().setNeedSwitchSysCall(true);
                        AppLogger.logAtLevel("CallDataUtil", "StartPlayEndCallRing TALK_PEER_OFFLINE OUTGOING--- " + nErrorCode, 2);
                        nRet = 2;
                    }
                    else
                    {
                        playEndRing();
                        AppLogger.logAtLevel("CallDataUtil", "StartPlayEndCallRing TALK_PEER_OFFLINE !OUTGOING---" + nErrorCode, 2);  
                    }
                    break;
                }
            }
        }
        return nRet;
    }
    
    public static CallEntry buildCallInfo(ContactInfo3 info)
    {
        // Own number is read with a null Context. It may be null, and the comparisons below guard
        // for that.
        String selfNumber = AppPreferences.getInstance().getOwnNumber((Context) null);
        CallEntry entry = new CallEntry();
        entry.number = info.getSelectedPhone().label;
        entry.contactId = info.contactId;
        // The selected phone label is both the number and the fallback name, so a contact without
        // a display name shows that label.
        entry.name = pickNumber(info, info.getSelectedPhone().label);

        // Own number: 1 while ringing or active, else 2. A different number gets the reverse, even
        // when selfNumber is null, since equals(null) is false. A null number leaves direction at
        // the CallEntry default.
        if (selfNumber != null && entry.number != null && entry.number.equals(selfNumber))
        {
            if (CallStateUtils.isCallRingingOrActive())
            {
                entry.direction = 1;
            }
            else
            {
                entry.direction = 2;
            }
        }
        if (entry.number != null && !entry.number.equals(selfNumber))
        {
            if (CallStateUtils.isCallRingingOrActive())
            {
                entry.direction = 2;
            }
            else
            {
                entry.direction = 1;
            }
        }
        entry.statusText = CallUtil.getCallStateText(TTApp.appContext, entry.direction, entry.number);
        // This holds only for the own number, which the first branch always set to 1 or 2, so self
        // entries always end with empty status text.
        if (entry.number != null && entry.number.equals(selfNumber)
                && (entry.direction == 1 || entry.direction == 2))
        {
            entry.statusText = "";
        }
        return entry;
    }
    
    //通过消息接口取信息
    public static CallEntry buildCallInfoFromMessage(ContactItem contactItem)
    {
        String szSelfNumber = AppPreferences.getInstance().getOwnNumber((Context) null);
        CallEntry stEntry = new CallEntry();
        // The number is the message account of the contact's local id, and contactId comes from
        // the local contact matched by that number.
        stEntry.number =  UserInfoInterface.getUserAccount(contactItem.contact.localId);
        stEntry.contactId = DataCenter.getContactByTelephone(stEntry.number).contactId;       
        stEntry.name = contactItem.getDisplayName();
        // Same direction rule as buildCallInfo: the own number gets 1 while ringing or active,
        // else 2; others get the reverse.
        if(szSelfNumber != null && stEntry.number != null  && stEntry.number.equals(szSelfNumber))
        {
            if(CallStateUtils.isCallRingingOrActive())
            {
                stEntry.direction = 1;
            }
            else
            {
                stEntry.direction = 2;
            }
        }
        if(stEntry.number != null && !stEntry.number.equals(szSelfNumber))
        {
            if(CallStateUtils.isCallRingingOrActive())
            {
                stEntry.direction = 2;
            }
            else
            {
                stEntry.direction = 1;
            }
        }
        stEntry.statusText = CallUtil.getCallStateText(TTApp.appContext, stEntry.direction, stEntry.number);
        if(stEntry.number != null && stEntry.number.equals(szSelfNumber) 
                && (stEntry.direction == 1 || stEntry.direction == 2))
        {
            stEntry.statusText = "";
        }
        return stEntry;
    }
    
    //通过消息记录接口取信息
    public static CallEntry buildCallInfoFromRecord(ChatMessage chatMessage)
    {
        // A null chat message returns a CallEntry with no fields set here.
        CallEntry stEntry = new CallEntry();
        if(chatMessage != null)
        {
            // time holds the message's localId, and the self checks below compare it with the own
            // IM id instead of a phone number.
            stEntry.time = chatMessage.localId;
            stEntry.name = chatMessage.displayName;
            stEntry.mode = chatMessage.msgType;
            if(stEntry.time == MessageInterface.getSelfImid())
            {
                if(CallStateUtils.isCallRingingOrActive())
                {
                    stEntry.direction = 1;
                }
                else
                {
                    stEntry.direction = 2;
                }
            }
            if(stEntry.time != MessageInterface.getSelfImid())
            {
                if(CallStateUtils.isCallRingingOrActive())
                {
                    stEntry.direction = 2;
                }
                else
                {
                    stEntry.direction = 1;
                } 
            }
            // Yinyuan calls get the friend-call hint. Other calls get the standard state text,
            // built from direction and number.
            if(!CallCenter.getCallController().isYinyuanCall())
            {
                stEntry.statusText = CallUtil.getCallStateText(TTApp.appContext, stEntry.direction, stEntry.number);    
            }
            else 
            {
                stEntry.statusText = CallUtil.getFriendCallHint(TTApp.appContext, stEntry.direction);
            }
            // As in the other builders, the self entry always has direction 1 or 2 by now, so its
            // status text is always cleared.
            if(stEntry.time == MessageInterface.getSelfImid() 
                    && (stEntry.direction == 1 || stEntry.direction == 2))
            {
                stEntry.statusText = "";
            }
        }
        return stEntry;
    }
    
    public static String pickNumber(ContactInfo3 info, String defaultNumber)
    {
        // Fallback chain: display name, then selected phone label, then defaultNumber; null and ""
        // both count as missing. Example: blank name and label "12345" gives "12345".
        String nickname = info.displayName;
        if (nickname == null || nickname.equals(""))
        {
            nickname = info.getSelectedPhone().label;
        }
        if (nickname == null || nickname.equals(""))
        {
            nickname = defaultNumber;
        }

        return nickname;
    }    
       
    //播放呼叫电话铃声
    public static void playCallingRing()
    {
        AppLogger.error("CallDataUtil", "StartPlayCallingRing");  
        playRing(R.raw.dialling_tone);        
    } 
    
    //播放指定呼出电话铃声
    public static void playRing(int resId)
    {
        // When the controller has no RingPlayer, the call does nothing, so no tone plays and no
        // error is raised.
        RingPlayer ringPlayer = CallCenter.getCallController().getSoundPlayer();
        if (ringPlayer != null)
        {
            ringPlayer.playResource(resId);
        }        
    }
    
    //播放被叫电话铃声
    public static void playCalledRing(String szRingTone)
    {
        AppLogger.error("CallDataUtil", "StartPlayCalledRing");
        RingPlayer ringPlayer = CallCenter.getCallController().getSoundPlayer();
        if (ringPlayer != null)
        {
            // A given ringtone URI string wins; null falls back to the device's default ringtone
            // URI.
            if (szRingTone != null)
            {
                ringPlayer.startPlayerUri(true, szRingTone);
            }
            else
            {
                ringPlayer.startPlayerUri(true, SystemUtils.getRingtoneUri(TTApp.appContext).toString());
            }
        }       
    }
    
    //播放呼叫灵信铃声
    public static void playTTCallingRing()
    {
        AppLogger.error("CallDataUtil", "StartPlayTTCallingRing");
        playRing(R.raw.dialling_tt_tone);    
    }
    
    //按网络状态播放助手引导音
    public static void playAssistGuide()
    {
        AppLogger.error("CallDataUtil", "StartPlayAssistGuide");
        // The alive type is read first, but an unavailable network takes priority. Type 3 selects
        // the Wi-Fi guide, and any other available type selects the 3G guide.
        int netType = NetWorkUtil.getNetWorkAliveType();
        if (!NetWorkUtil.isNetWorkAvailable())
        {
            playRing(R.raw.assist_no_network);
        }
        else if (netType == 3)
        {
            playRing(R.raw.assist_wifi);
        }
        else
        {
            playRing(R.raw.assist_3g);
        }
    }
    
    //停止播放电话铃声
    public static void stopPlayRing()
    {
        AppLogger.error("CallDataUtil", "StopPlayRing");
        RingPlayer ringPlayer = CallCenter.getCallController().getSoundPlayer();
        if (ringPlayer != null)
        {
            // Stops the player the controller holds. Like playRing, this does nothing if there is
            // none.
            ringPlayer.stopPlayer();
        }
    }
    
    //播放电话结束铃声
    public static void playEndRing()
    {
        AppLogger.error("CallDataUtil", "StartPlayEndRing");
        playRing(R.raw.hangup_tone);
    }
    
    //播放灵信结束铃声
    public static void playTTEndRing()
    {
        AppLogger.error("CallDataUtil", "StartPlayTTEndRing");
        playRing(R.raw.hangup_tt_tone);
    }
    
    //播放电话忙音
    public static void playBusyRing()
    {
        AppLogger.error("CallDataUtil", "StartPlayBusyRing");
        playRing(R.raw.busy_tone);
    }
    
    //播放无应答音
    public static void playNotArriveRing()
    {
        AppLogger.error("CallDataUtil", "StartPlayNotArriveRing");
        playRing(R.raw.notarrieved_tone);
    }
    
    //播放呼叫等待音
    public static void playWaitingRing()
    {
        AppLogger.error("CallDataUtil", "StartPlayWaitingRing");
        playRing(R.raw.waiting_tone);
    }
    
    //判断是否需要显示加粉
    public static boolean needsAddFan()
    {
        AppLogger.error("CallDataUtil", "calNeedAddFan");
        // An elapse time of 0 means no timing has started, so the answer is false. Otherwise the
        // seconds are truncated: 30.9 s counts as 30 and fails the > 30 test, while 31 s passes.
        if(CallCenter.getCallController().getCallElapseTime() != 0L
                && (SystemClock.elapsedRealtime() - CallCenter.getCallController().getCallElapseTime()) / 1000L > 30L)
        {
            int type = UserInfoInterface.getUserType(CallCenter.getCallController().getSndaId());
            // Past 30 seconds, the peer's user type must be 2 or 0 for the add-fan prompt.
            return type == 2 || type == 0;
        }
        else
        {
            return false;
        }
    }
    
}

/*
 * Routes each message on the call data thread's looper to the matching CallDataThread method,
 * chosen by the message code. Codes 1 through 28 each map to one method; any other code is dropped
 * without effect. Some cases pass the whole Message on, so the target method can read its Bundle
 * fields; the rest pass nothing. The looper this runs on is the one current when the constructor
 * ran; CallDataThread.run builds it after Looper.prepare(), so every case executes on that
 * background thread.
 */
package com.quararex.tt.call;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.util.AppLogger;

class CallDataHandler extends Handler{
    
    /**
     * Set once in the constructor; every case calls into this same thread object.
     */
    final CallDataThread thread;

    @Override
    public final void handleMessage(Message message)
    {
        // Logs every code, including unmatched ones, before dispatch.
        AppLogger.debug("CallDataThread", "handleMessage: " + message.what);
        switch(message.what)
        {
            // Codes are plain integers, so a sender must use the same number; for example what = 5
            // ends up in clickHangUp.
            case 1:
                thread.sendCall(message);
                break;
                
            case 2:
                thread.delayCall();
                break;
                
            case 3:
                thread.clickAnswer();
                break;
                
            case 4:
                thread.clickDecline();
                break;
                
            case 5:
                thread.clickHangUp();
                break;
                
            case 6:
                thread.netEndCall(message);
                break;
                
            case 7:
                thread.ringArrive();
                break;
                
            case 8:
                thread.talkEstablished();
                break;
                
            case 9:
                thread.revCall(message);
                break;
                
            case 10:
                thread.updateTalkList(message);
                break;
                
            case 11:
                thread.checkNetStatus();
                break;
                
            case 12:
                thread.showBlackScreen(message);
                break;
                
            case 13:
                thread.sysCallIn();
                break;
                
            case 14:
                thread.sysCallOut();
                break;
                
            case 15:
                thread.removePeople(message);
                break;
                
            case 16:
                thread.makeSysCall(message);
                break;
                
            case 17:
                thread.endActivity();
                break;
                
            case 18:
                thread.holdSwitch(message);
                break;
                
            case 19:
                thread.netChange();
                break;
                
            case 20:
                thread.addFan(message);
                break;

            case 21:
                 thread.startOneYinyuan(message);
                 break;
             
            case 22:
                thread.startMultiYinyuan(message);
                 break;
           
            case 23:
                thread.endYinyuan(message);
                 break;
                 
            case 24:
                thread.endAddFan(message);
                 break;
                
            case 25:
                thread.switchVoip(message);
                break;
                 
            case 26:
                thread.switchVoipCharge(message);                  
                break;
                
            case 27:
                thread.makeTTCall(message);
                break;
                
            case 28:
                thread.makeVoipCall(message);
                break;
                            
            // Unknown codes, such as 0 or 29, are ignored after logging.
            default:
                break;
        }
    }

    /**
     * super() binds the handler to the calling thread's Looper, so the caller must have called
     * Looper.prepare() first, as CallDataThread.run does.
     */
    CallDataHandler(CallDataThread calldatathread)
    {
        super();
        thread = calldatathread;
    }
}

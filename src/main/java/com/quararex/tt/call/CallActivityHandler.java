/*
 * Maps integer message codes sent to this handler onto CallActivity event methods. Those methods
 * run on the looper the handler was built with, which is the creating thread's looper because none
 * is passed in. Each listed code calls exactly one method. Unlisted codes, such as 6 or 11, are
 * only logged.
 */
package com.quararex.tt.call;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.util.AppLogger;

/**
 * 消息句柄类，扭转本线程在别的线程中的句柄
 * **/
class CallActivityHandler extends Handler {
	final CallActivity activity;
	
	CallActivityHandler(CallActivity act) {
		this.activity = act;
	}
	
    @Override
    public void handleMessage(Message msg) {
    	AppLogger.debug("CallActivity", "handleMessage what = " + msg.what);
        
    	switch (msg.what) {
            case 1: // 应答事件
            	activity.handleAnswerEvent();
            	break;
            	
            case 2: // 挂断事件
            	activity.handleDeclineEvent();
            	break;
            	
            case 3:
            	activity.handleCallStatusEvent();
            	break;
            case 4:
            	activity.handleTalkEstablished();
            	break;
            case 5:
            	activity.handleNetEndCallEvent();
            	break;
            case 7:
			   activity.networkRecoverEvent();
			   break;
		   case 8:
			   activity.networkConnectEvent();
			   break;
            case 9:
			   activity.showSysCallDialog();
			   break;
            case 10:
			   activity.showSysCallExitDialog();
			   break;
            case 12:
			   activity.handleCheckNetStatus();
			   break;
            case 16: // 更新通话列表
			   activity.updateTalkList();
			   break;
            case 17: // 显示黑屏界面
            	activity.showBlackScreenEvent();
            	break;
		   case 26:
			   activity.endActivityEvent();
   			   break;
            default:
            	break;
        }

        // The base Handler.handleMessage does nothing, so this call adds no behaviour for any
        // code.
        super.handleMessage(msg);
    }
}

/*
 * Dispatches message codes sent to the VoIP call screen's handler to the matching VoipCallActivity
 * method, on the handler's thread. Codes 1 to 5, 7, 9, 10, 12, 16, 17, 24 and 25 are handled.
 * Other codes, such as 6 or 8, are only logged. After the switch, every message is also passed to
 * the base Handler.
 */
package com.quararex.tt.call;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.util.AppLogger;

/**
 * Voip消息处理器
 *
 */
class VoipCallHandler extends Handler
{
  final VoipCallActivity activity;

  VoipCallHandler(VoipCallActivity paramCallActivity)
  {
    this.activity = paramCallActivity;
  }

  public void handleMessage(Message paramMessage)
  {
    AppLogger.debug("CallActivity", "handleMessage what = " + paramMessage.what);
    switch(paramMessage.what) {
        case 1:
            this.activity.updateTalkList();
            break;
        case 2:
            this.activity.handleClickAnswer();
            break;
        case 3:
            this.activity.handleClickDecline();
            break;
        case 4:
            this.activity.handleClickHangUp();
            break;
        case 5:
            this.activity.handleNetEndCall();
            break;
        case 7:
            this.activity.handleTalkEstablished();
            break;
        case 9:
            this.activity.handleSwitchSysCall();
            break;
        case 10:
            this.activity.handleEndActivity();
            break;
        case 12:
            this.activity.handleShowBlackScreen();
            break;
       case 16:
           this.activity.handleNetworkConnect();
           break;
       case 17:
           this.activity.handleNetworkRecover();
           break;
       case 24:
           this.activity.handleVoipAccount();
           break;
       case 25:
           this.activity.handleVoipCharge();
           break;
    }
    super.handleMessage(paramMessage);
  }
}

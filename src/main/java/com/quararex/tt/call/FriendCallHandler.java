/*
 * Routes message codes posted to the friend call screen's handler onto the matching
 * FriendCallActivity method, so each event runs on the thread that owns this handler. Codes 1 to
 * 5, 7, 8, 10, 12 and 20 to 22 have handlers. Any other code, such as 6 or 9, is only logged.
 */
package com.quararex.tt.call;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.util.AppLogger;

/**
 * 好友通话界面的消息处理器
 *
 */
class FriendCallHandler extends Handler
{
  final FriendCallActivity activity;

  FriendCallHandler(FriendCallActivity paramFriendCallActivity)
  {
    this.activity = paramFriendCallActivity;
  }

  public void handleMessage(Message paramMessage)
  {
    AppLogger.debug("FriendCallActivity", "handleMessage what = " + paramMessage.what);
    switch(paramMessage.what) {
        case 1:
            this.activity.handleTalkListUpdate();
            break;
        case 2:
            this.activity.handleAnswerEvent();
            break;
        case 3:
            this.activity.handleDeclineEvent();
            break;
        case 4:
            this.activity.handleHangUpEvent();
            break;
        case 5:
            this.activity.handleTalkStatusEvent();
            break;
        case 7:
            this.activity.handleTalkEstablishedEvent();
            break;
        case 8:
            this.activity.handleCheckNetStatusEvent();
            break;
        case 10:
            this.activity.handleEndActivityEvent();
            break;
        case 12:
            this.activity.handleShowBlackScreenEvent();
            break;
        case 20:
            this.activity.handlePhotoUpdateEvent();
            break;
        case 21:
            this.activity.showAddFanDialog();
            break;
        case 22:
            this.activity.updateFollowButton();
            break;
        default:
            break;
    }
    // Runs after the switch for every message, handled or not, so the base Handler also receives
    // it.
    super.handleMessage(paramMessage);
  }
}

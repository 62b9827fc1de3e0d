package com.quararex.tt.call;

import android.content.DialogInterface;

import com.quararex.tt.call.base.CallCenter;

/**
 * 接受监听器
 *
 */
class VoipCallAcceptListener  implements DialogInterface.OnClickListener
{
  final VoipCallActivity activity;

  VoipCallAcceptListener(VoipCallActivity paramCallActivity)
  {
    this.activity = paramCallActivity;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Stops the activity's talk first, then asks the session to redial as a TT call once it ends.
    this.activity.stopTalk();
    CallCenter.getCallController().setNeedSwitchTTCall(true);
  }
}

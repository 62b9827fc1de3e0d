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
    // Stops the activity's talk first, then has the session finish the talk with true.
    this.activity.stopTalk();
    CallCenter.getCallController().finishTalk(true);
  }
}

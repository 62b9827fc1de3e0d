/*
 * Confirm button that stops the VoIP talk on the activity, then has the session place a system
 * call to the number in the activity's callRecord, which VoipCallOptionsListener sets before
 * opening a dialog.
 */
package com.quararex.tt.call;

import android.content.DialogInterface;

import com.quararex.tt.call.base.CallCenter;

/**
 * 确定点击事件监听器
 *
 */
class VoipCallConfirmListener implements DialogInterface.OnClickListener
{
  final VoipCallActivity activity;

  VoipCallConfirmListener(VoipCallActivity paramCallActivity)
  {
    this.activity = paramCallActivity;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.stopTalk();
    CallCenter.getCallController().makeSysCall(this.activity.callRecord.number);
  }
}

/*
 * Dialog button that hangs up the VoIP call with the switch-to-system-call flag off. Unlike
 * VoipCallHangupListener, it places no call afterwards.
 */
package com.quararex.tt.call;

import android.content.DialogInterface;

import com.quararex.tt.call.base.CallCenter;

/**
 * 停止监听器
 *
 */
class VoipCallHoldListener implements DialogInterface.OnClickListener
{
  final VoipCallActivity activity;

  VoipCallHoldListener(VoipCallActivity paramCallActivity)
  {
    this.activity = paramCallActivity;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Clears the switch-to-system-call flag before the activity hangs up.
    CallCenter.getCallController().setNeedSwitchSysCall(false);
    this.activity.hangUp();
  }
}

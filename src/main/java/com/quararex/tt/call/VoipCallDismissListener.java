/*
 * Dialog button that sets the session's VoIP result to 0 and hangs up through the activity, the
 * same two steps the reject listener performs.
 */
package com.quararex.tt.call;

import android.content.DialogInterface;

import com.quararex.tt.call.base.CallCenter;

/**
 * 挂断监听器
 *
 */
class VoipCallDismissListener implements DialogInterface.OnClickListener
{
  final VoipCallActivity activity;

  VoipCallDismissListener(VoipCallActivity paramCallActivity)
  {
    this.activity = paramCallActivity;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    CallCenter.getCallController().setNeedVoipResult(0);
    this.activity.hangUp();
  }
}

/*
 * Dialog button that sets the session's VoIP result to 0 and hangs up through the activity, the
 * same steps as the dismiss listener.
 */
package com.quararex.tt.call;

import android.content.DialogInterface;

import com.quararex.tt.call.base.CallCenter;

/**
 * 拒绝监听器
 *
 */
class VoipCallRejectListener implements DialogInterface.OnClickListener
{
  final VoipCallActivity activity;

  VoipCallRejectListener(VoipCallActivity paramCallActivity)
  {
    this.activity = paramCallActivity;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    CallCenter.getCallController().setNeedVoipResult(0);
    this.activity.hangUp();
  }
}

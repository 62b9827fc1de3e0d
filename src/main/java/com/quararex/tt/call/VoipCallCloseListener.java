/*
 * Dialog button that resets the session's VoIP result to 0, hangs up through the activity and then
 * calls switchVoipCharge on the session, in that order.
 */
package com.quararex.tt.call;

import android.content.DialogInterface;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;

/**
 * 结束监听器
 *
 */
class VoipCallCloseListener implements DialogInterface.OnClickListener
{
  final VoipCallActivity activity;

  VoipCallCloseListener(VoipCallActivity paramCallActivity)
  {
    this.activity = paramCallActivity;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    CallSession localCallSession = CallCenter.getCallController();
    localCallSession.setNeedVoipResult(0);
    this.activity.hangUp();
    localCallSession.switchVoipCharge();
  }
}

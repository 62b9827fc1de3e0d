/*
 * Dialog button that sets the VoIP result to 0, hangs up through the activity and then asks the
 * session to switch VoIP account. It is the account counterpart of VoipCallCloseListener.
 */
package com.quararex.tt.call;

import android.content.DialogInterface;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;

/**
 * 呼叫结束监听器
 *
 */
class VoipCallEndListener implements DialogInterface.OnClickListener
{
  final VoipCallActivity activity;

  VoipCallEndListener(VoipCallActivity paramCallActivity)
  {
    this.activity = paramCallActivity;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    CallSession localCallSession = CallCenter.getCallController();
    localCallSession.setNeedVoipResult(0);
    this.activity.hangUp();
    localCallSession.switchVoipAccount();
  }
}

/*
 * Clears the switch-to-system-call flag and hangs up the VoIP call through the activity. It then
 * places a system call to the phone number read from the session after hangUp returns.
 */
package com.quararex.tt.call;

import android.content.DialogInterface;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;

/**
 * 挂机监听器
 *
 */
class VoipCallHangupListener
  implements DialogInterface.OnClickListener
{
  final VoipCallActivity activity;

  VoipCallHangupListener(VoipCallActivity paramCallActivity)
  {
    this.activity = paramCallActivity;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    CallSession localCallSession = CallCenter.getCallController();
    localCallSession.setNeedSwitchSysCall(false);
    this.activity.hangUp();
    localCallSession.makeSysCall(localCallSession.getPhoneNumber());
  }
}

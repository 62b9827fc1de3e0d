/*
 * Key listener for a VoIP call dialog that turns the back key into a hang-up.
 */
package com.quararex.tt.call;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quararex.tt.call.base.CallCenter;

/**
 * 挂机按钮监听器
 *
 */
class VoipCallBackKeyListener implements DialogInterface.OnKeyListener
{
  final VoipCallActivity activity;

  VoipCallBackKeyListener(VoipCallActivity paramCallActivity)
  {
    this.activity = paramCallActivity;
  }

  /**
   * Back sets status 0, hangs up and consumes the key; every other key
   * passes through.
   */
  public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool = false;
    if (paramInt == KeyEvent.KEYCODE_BACK)
    {
      CallCenter.getCallController().setNeedVoipResult(0);
      // The back key is consumed on both down and up, but hangUp runs only on the up event, so one
      // press hangs up once.
      if (paramKeyEvent.getAction() == KeyEvent.ACTION_UP)
        this.activity.hangUp();
      bool = true;
    }
    return bool;
  }
}

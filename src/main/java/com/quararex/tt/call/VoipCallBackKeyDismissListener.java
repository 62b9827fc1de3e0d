package com.quararex.tt.call;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quararex.tt.call.base.CallCenter;

/**
 * 挂机监听器
 *
 */
class VoipCallBackKeyDismissListener implements DialogInterface.OnKeyListener
{
  final VoipCallActivity activity;

  VoipCallBackKeyDismissListener(VoipCallActivity paramCallActivity)
  {
    this.activity = paramCallActivity;
  }

  /**
   * Back resets status to 0, hangs up and consumes the key; other keys
   * are not handled.
   */
  public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool = false;
    if (paramInt == KeyEvent.KEYCODE_BACK)
    {
      CallCenter.getCallController().setNeedVoipResult(0);
      if (paramKeyEvent.getAction() == KeyEvent.ACTION_UP)
        this.activity.hangUp();
      bool = true;
    }
    return bool;
  }
}

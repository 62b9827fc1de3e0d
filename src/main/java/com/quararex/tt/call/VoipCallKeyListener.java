package com.quararex.tt.call;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quararex.tt.call.base.CallCenter;

/**
 * 按钮监听器
 *
 */
class VoipCallKeyListener  implements DialogInterface.OnKeyListener
{
  final VoipCallActivity activity;

  VoipCallKeyListener(VoipCallActivity paramCallActivity)
  {
    this.activity = paramCallActivity;
  }

  /**
   * Back clears the switch-to-system-call flag, hangs up and consumes the key;
   * other keys go to the dialog.
   */
  public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool = false;
    if (paramInt == KeyEvent.KEYCODE_BACK)
    {
      CallCenter.getCallController().setNeedSwitchSysCall(false);
      if (paramKeyEvent.getAction() == KeyEvent.ACTION_UP)
        this.activity.hangUp();
      bool = true;
    }
    return bool;
  }
}

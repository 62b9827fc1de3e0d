/*
 * Second click handler with an empty body; its button does nothing beyond the dialog's own
 * built-in behavior.
 */
package com.quararex.tt.call;

import android.content.DialogInterface;

/**
 * 无操作监听器
 *
 */
class VoipCallNoopListener2 implements DialogInterface.OnClickListener
{
  final VoipCallActivity activity;

  VoipCallNoopListener2(VoipCallActivity paramCallActivity)
  {
    this.activity = paramCallActivity;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}

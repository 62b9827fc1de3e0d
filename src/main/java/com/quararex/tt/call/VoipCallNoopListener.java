/*
 * Click handler that performs no action, so pressing its button triggers only the dialog's own
 * built-in behavior.
 */
package com.quararex.tt.call;

import android.content.DialogInterface;

/**
 * 点击事件监听器
 *
 */
class VoipCallNoopListener implements DialogInterface.OnClickListener
{
  final VoipCallActivity activity;

  VoipCallNoopListener(VoipCallActivity paramCallActivity)
  {
    this.activity = paramCallActivity;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}

/*
 * When the friend call dialog is cancelled, marks the call inactive on the activity and then hangs
 * up, the same two steps the close button performs.
 */
package com.quararex.tt.call;

import android.content.DialogInterface;

import com.quararex.tt.call.base.CallCenter;

/**
 * 取消呼叫/挂机监听器
 *
 */
class FriendCallCancelListener implements DialogInterface.OnCancelListener
{
  final FriendCallActivity activity;

  FriendCallCancelListener(FriendCallActivity paramFriendCallActivity)
  {
    this.activity = paramFriendCallActivity;
  }

  public void onCancel(DialogInterface paramDialogInterface)
  {
    this.activity.setCallActive(false);
    this.activity.hangUpCall();
  }
}

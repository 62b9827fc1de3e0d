/*
 * Hang-up button handler that clears the activity's active-call state before asking it to hang up,
 * matching what cancelling the dialog does.
 */
package com.quararex.tt.call;

import android.view.View;

import com.quararex.tt.call.base.CallCenter;

/**
 * 挂机点击事件监听器
 *
 */
class FriendCallCloseListener
  implements View.OnClickListener
{
  final FriendCallActivity activity;

  FriendCallCloseListener(FriendCallActivity paramFriendCallActivity)
  {
    this.activity = paramFriendCallActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.setCallActive(false);
    this.activity.hangUpCall();
  }
}

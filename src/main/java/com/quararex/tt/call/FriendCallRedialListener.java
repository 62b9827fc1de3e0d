/*
 * Redial button handler. It marks the current friend call inactive and hangs it up through the
 * activity, and only then has the call session send a new friend call to the stored friendId with
 * the flag true.
 */
package com.quararex.tt.call;

import android.view.View;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallSession;

/**
 * 挂机重播点击事件监听器
 *
 */
class FriendCallRedialListener implements View.OnClickListener
{
  final FriendCallActivity activity;
  final long friendId;

  FriendCallRedialListener(FriendCallActivity paramFriendCallActivity, long paramLong)
  {
    this.activity = paramFriendCallActivity;
    this.friendId = paramLong;
  }

  public void onClick(View paramView)
  {
    CallSession localCallSession = CallCenter.getCallController();
    this.activity.setCallActive(false);
    this.activity.hangUpCall();
    localCallSession.sendMakeFriendCall(this.friendId, true);
  }
}

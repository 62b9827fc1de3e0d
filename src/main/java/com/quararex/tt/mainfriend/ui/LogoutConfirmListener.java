/*
 * Holds the group id chosen in GroupListActivity's confirmation dialog and, when the positive
 * button is pressed, passes that id to GroupHandleInterface.requestGroupSync.
 */
package com.quararex.tt.mainfriend.ui;

import android.content.DialogInterface;

import com.quararex.tt.group.member.GroupHandleInterface;

class LogoutConfirmListener
  implements DialogInterface.OnClickListener
{
  final long groupId;
  final GroupListActivity activity;

  LogoutConfirmListener(GroupListActivity paramGroupListActivity, long paramLong)
  {
    this.activity = paramGroupListActivity;
    this.groupId = paramLong;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // This listener is attached only to the OK button, so paramInt is not checked.
    GroupHandleInterface.getInstance().requestGroupSync(this.groupId);
  }
}

/*
 * Runs the list updates that GroupListActivity posts, working directly on the activity's adapter
 * and listView. Each case that redraws also closes any row left swiped open; 12296 only redraws,
 * while 20528 first filters the groups from GroupDataProvider again.
 */
package com.quararex.tt.mainfriend.ui;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.group.data.GroupDataProvider;

class GroupListHandler extends Handler
{
  final GroupListActivity activity;

  GroupListHandler(GroupListActivity paramGroupListActivity)
  {
    this.activity = paramGroupListActivity;
  }

  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 100:
      // obj carries the id of the group to leave
      long groupId = ((Long)paramMessage.obj).longValue();
      this.activity.showLogoutDialog(groupId);
      break;
    case 12296:
      this.activity.adapter.notifyDataSetChanged();
      this.activity.listView.hideCurView();
      break;
    case 20528:
      this.activity.refreshGroups(GroupDataProvider.getAllGroups());
      this.activity.adapter.notifyDataSetChanged();
      this.activity.listView.hideCurView();
      break;
    default:
      break;
    }
  }
}

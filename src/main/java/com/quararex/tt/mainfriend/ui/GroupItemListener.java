/*
 * Handles the delete action on a group row: it closes the row that is swiped open, then asks
 * GroupListActivity to show the confirmation dialog for that row's group id.
 */
package com.quararex.tt.mainfriend.ui;

import android.view.View;

import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.mainfriend.adapter.GroupActionListener;

class GroupItemListener
  implements GroupActionListener
{
  final GroupListActivity activity;

  GroupItemListener(GroupListActivity paramGroupListActivity)
  {
    this.activity = paramGroupListActivity;
  }

  public void onDeleteClick(View paramView, GroupData paramGroupData)
  {
    this.activity.listView.hideCurView();
    this.activity.showLogoutDialog(paramGroupData.getGroupId());
  }
}

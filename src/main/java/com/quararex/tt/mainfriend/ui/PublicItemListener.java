/*
 * Handles the swipe action on a public-list row: it closes the open row, then opens the same
 * follow dialog that context menu item 3 opens, with the same arguments 6 and 0, for the row's
 * localId.
 */
package com.quararex.tt.mainfriend.ui;

import android.view.View;

import com.quararex.tt.mainfriend.adapter.FriendItemActionListener;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.uifriend.dialog.FriendActionHelper;

class PublicItemListener
  implements FriendItemActionListener
{
  final PublicListActivity activity;

  PublicItemListener(PublicListActivity paramPublicListActivity)
  {
    this.activity = paramPublicListActivity;
  }

  public void onItemAction(View paramView, ChatMessage paramChatMessage)
  {
    this.activity.listView.hideCurView();
    FriendActionHelper.showFollowDialog(this.activity, paramChatMessage.localId, 6, 0);
  }
}

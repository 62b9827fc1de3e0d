/*
 * Handles an action on a chat list row: hideCurView is called on the thread list view first, then
 * the row's record goes to the activity's handleThreadOption.
 */
package com.quararex.tt.chat.ui;

import android.view.View;

import com.quararex.tt.chat.adapter.ChatItemActionListener;
import com.quararex.tt.chat.module.ChatMessageRecord;

class ChatListItemListener implements ChatItemActionListener
{
  final ChatListActivity activity;

  ChatListItemListener(ChatListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemAction(View view, ChatMessageRecord record)
  {
    this.activity.threadListView.hideCurView();
    this.activity.handleThreadOption(record);
  }
}

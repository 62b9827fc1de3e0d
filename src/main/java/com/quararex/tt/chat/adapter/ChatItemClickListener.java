/*
 * Forwards a click on a conversation row to the adapter's action listener along with that row's
 * record. If the adapter has no listener set, the click is dropped.
 */
package com.quararex.tt.chat.adapter;

import android.view.View;

import com.quararex.tt.chat.module.ChatMessageRecord;

class ChatItemClickListener implements View.OnClickListener
{
    final ChatListAdapter adapter;
    
    final ChatMessageRecord item;
    
    ChatItemClickListener(ChatListAdapter adapter, ChatMessageRecord item)
    {
        super();
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        if (adapter.actionListener != null)
            adapter.actionListener.onItemAction(v, item);
    }

    
}

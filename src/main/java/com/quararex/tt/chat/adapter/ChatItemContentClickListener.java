/*
 * Handles a tap on a conversation row's content and picks the screen to open from the record. A
 * send flag of 1 opens the greeting list activity. Any other value starts chatting in that
 * record's thread. Both paths launch from the adapter's context.
 */
package com.quararex.tt.chat.adapter;

import android.content.Intent;
import android.view.View;

import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.chat.ui.ChatHiListActivity;
import com.quararex.tt.chat.ui.ChatListActivity;

class ChatItemContentClickListener implements View.OnClickListener
{

    final ChatListAdapter adapter;
    
    final ChatMessageRecord item;
    
    ChatItemContentClickListener(ChatListAdapter adapter, ChatMessageRecord item)
    {
        super();
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        if (item.getSendFlag() == 1)
        {
            Intent intent = new Intent(adapter.context, ChatHiListActivity.class);
            adapter.context.startActivity(intent);
        }
        else
        {
            ChatListActivity.startChattingWithThread(adapter.context, item);
        }
    }

}

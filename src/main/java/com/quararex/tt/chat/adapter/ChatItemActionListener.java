/*
 * Callback receiving the tapped view and its chat record.
 */
package com.quararex.tt.chat.adapter;

import android.view.View;

import com.quararex.tt.chat.module.ChatMessageRecord;

public interface ChatItemActionListener
{
    void onItemAction(View view, ChatMessageRecord item);
}

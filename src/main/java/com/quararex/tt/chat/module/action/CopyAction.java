/*
 * Every hook is empty, so only the inherited onCleanup, which calls removeFromChatCache, has any
 * effect.
 */
package com.quararex.tt.chat.module.action;

import com.quararex.tt.chat.module.ChatMessage;

public class CopyAction extends ChatStepBase
{
    @Override
    public void onSetup(ChatMessage message, boolean keep)
    {
    }

    @Override
    public void onStart(ChatMessage message)
    {

    }

    @Override
    public void onFinish(ChatMessage message)
    {

    }
}

/*
 * Every hook is empty and onFinish always reports true. Finishing therefore makes no cache, event
 * or storage calls, and only the inherited onCleanup does anything.
 */
package com.quararex.tt.chat.module.action;

import com.quararex.tt.chat.module.ChatMessage;

public class ForwardCheckAction extends ChatActionBase
{
    public ForwardCheckAction()
    {

    }

    @Override
    public void onSetup(ChatMessage message, boolean keep)
    {
    }

    @Override
    public void onRelease(ChatMessage message)
    {
    }

    @Override
    public void onStart(ChatMessage message)
    {
    }

    @Override
    public boolean onFinish(ChatMessage msg)
    {
        return true;
    }
}

/*
 * Only onFinish acts; the other hooks are empty. It inserts the forwarded message (prepare, cache,
 * post the stored event, save), recomputes the session, runs notifyIfNeeded and writes the thread.
 */
package com.quararex.tt.chat.module.action;

import com.quararex.tt.chat.cache.ChatDataManager;
import com.quararex.tt.chat.cache.ChatEventPoster;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.database.ChatMessageFactory;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.chat.notify.ChatNotifier;

public class ForwardAction extends ChatActionBase
{
    public ForwardAction()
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
    public boolean onFinish(ChatMessage message)
    {
        ChatDataManager.prepareMessage(message);
        ChatDataManager.addToChatCache(message);
        ChatEventPoster.postStoredEvent(message);
        ChatMessageFacade.saveMessage(message);

        ChatMessageRecord session = ChatDataManager.updateSession(message);
        ChatDataManager.notifyIfNeeded(session);
        // Unlike the other insert-style finishes, the notifier is called only when isMentionOfMe
        // holds. notifyIfNeeded above runs in either case.
        if (ChatMessageFactory.isMentionOfMe(message))
        {
            ChatNotifier.getInstance().onNewMessage(message);
        }
        // The return value is updateThread's, whether or not the notifier ran.
        return ChatMessageFacade.updateThread(session);
    }
}

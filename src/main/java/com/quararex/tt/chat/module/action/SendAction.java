/*
 * Only onFinish acts; the other hooks are empty. It inserts the message (prepare, cache, post the
 * stored event, save), then uses the recomputed session to drive notifyIfNeeded, the notifier and
 * updateThread, whose boolean becomes the result.
 */
package com.quararex.tt.chat.module.action;

import com.quararex.tt.chat.cache.ChatDataManager;
import com.quararex.tt.chat.cache.ChatEventPoster;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.chat.notify.ChatNotifier;

public class SendAction extends ChatActionBase
{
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
        // addToChatCache is called before the event is posted and before saveMessage runs.
        ChatDataManager.prepareMessage(message);
        ChatDataManager.addToChatCache(message);
        ChatEventPoster.postStoredEvent(message);
        ChatMessageFacade.saveMessage(message);

        // The session is updated only after the message is saved. The notify check and the
        // returned updateThread result both use that same record.
        ChatMessageRecord session = ChatDataManager.updateSession(message);
        ChatDataManager.notifyIfNeeded(session);
        // The notifier is called for every message, with no mention check of the kind
        // ForwardAction applies.
        ChatNotifier.getInstance().onNewMessage(message);
        return ChatMessageFacade.updateThread(session);
    }
}

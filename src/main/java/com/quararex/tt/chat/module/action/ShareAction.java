/*
 * Only onFinish acts; setup, release and start are empty. Finishing inserts the message (prepare,
 * cache, post the stored event, save), then derives the session record, which notifyIfNeeded and
 * updateThread both use.
 */
package com.quararex.tt.chat.module.action;

import com.quararex.tt.chat.cache.ChatDataManager;
import com.quararex.tt.chat.cache.ChatEventPoster;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.chat.notify.ChatNotifier;

public class ShareAction extends ChatActionBase
{
    public ShareAction()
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

    /**
     * The notifier runs unconditionally and before updateThread. The boolean returned is
     * updateThread's, so a false from it is the only failure the caller sees.
     */
    @Override
    public boolean onFinish(ChatMessage message)
    {
        ChatDataManager.prepareMessage(message);
        ChatDataManager.addToChatCache(message);
        ChatEventPoster.postStoredEvent(message);
        ChatMessageFacade.saveMessage(message);

        ChatMessageRecord session = ChatDataManager.updateSession(message);
        ChatDataManager.notifyIfNeeded(session);
        ChatNotifier.getInstance().onNewMessage(message);
        return ChatMessageFacade.updateThread(session);
    }
}

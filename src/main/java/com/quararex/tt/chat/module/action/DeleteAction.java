/*
 * Drives a message through the ChatActionBase hooks. onStart inserts it (prepare, cache, post the
 * stored event, save) and runs the notifications. onRelease and onFinish update the stored copy
 * and rewrite the thread from the recomputed session, and onSetup does nothing. In every write
 * path shown, updateSession runs after the message write and its record is what updateThread
 * receives.
 */
package com.quararex.tt.chat.module.action;

import com.quararex.tt.chat.cache.ChatDataManager;
import com.quararex.tt.chat.cache.ChatEventPoster;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.chat.notify.ChatNotifier;

public class DeleteAction extends ChatActionBase
{
    public DeleteAction()
    {

    }

    @Override
    public void onSetup(ChatMessage message, boolean keep)
    {
    }

    /**
     * onRelease makes the same calls as onFinish but returns nothing, so the updateThread result
     * is dropped.
     */
    @Override
    public void onRelease(ChatMessage message)
    {
        ChatEventPoster.postUpdateItemEvent(message);
        ChatMessageFacade.updateMessage(message);

        ChatMessageRecord session = ChatDataManager.updateSession(message);
        ChatMessageFacade.updateThread(session);
    }

    @Override
    public void onStart(ChatMessage message)
    {
        // Saves the message as new and notifies. updateThread runs before the notifier, and its
        // result is dropped here but returned from onFinish.
        ChatDataManager.prepareMessage(message);
        ChatDataManager.addToChatCache(message);
        ChatEventPoster.postStoredEvent(message);
        ChatMessageFacade.saveMessage(message);

        ChatMessageRecord session = ChatDataManager.updateSession(message);
        ChatDataManager.notifyIfNeeded(session);
        ChatMessageFacade.updateThread(session);
        ChatNotifier.getInstance().onNewMessage(message);
    }

    /**
     * The boolean handed back is updateThread's result. Nothing here checks whether updateMessage
     * worked.
     */
    @Override
    public boolean onFinish(ChatMessage message)
    {
        ChatEventPoster.postUpdateItemEvent(message);
        ChatMessageFacade.updateMessage(message);

        ChatMessageRecord session = ChatDataManager.updateSession(message);
        return ChatMessageFacade.updateThread(session);
    }
}

/*
 * Implements all four ChatActionBase hooks. onStart inserts the message and notifies. onSetup,
 * onRelease and onFinish post the update event, call updateMessage and rewrite the thread from the
 * recomputed session. onSetup writes only when keep is true, and only onFinish returns a value.
 */
package com.quararex.tt.chat.module.action;

import com.quararex.tt.chat.cache.ChatDataManager;
import com.quararex.tt.chat.cache.ChatEventPoster;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.chat.notify.ChatNotifier;

public class StarAction extends ChatActionBase
{
    public StarAction()
    {

    }

    /**
     * keep false posts only the update event. keep true adds the same message and thread writes
     * that onRelease makes.
     */
    @Override
    public void onSetup(ChatMessage message, boolean keep)
    {
        ChatEventPoster.postUpdateItemEvent(message);
        if (keep)
        {
            ChatMessageFacade.updateMessage(message);
            ChatMessageRecord session = ChatDataManager
                    .updateSession(message);
            ChatMessageFacade.updateThread(session);
        }
    }

    /**
     * Makes the same calls as onFinish, in the same order, but drops the updateThread result.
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
        // Start inserts rather than updates. The message is cached before it is saved, and the
        // notifier runs last, after updateThread.
        ChatDataManager.prepareMessage(message);
        ChatDataManager.addToChatCache(message);
        ChatEventPoster.postStoredEvent(message);
        ChatMessageFacade.saveMessage(message);

        // One session record is shared by notifyIfNeeded and updateThread. The notifier follows
        // them and receives the message itself rather than the record.
        ChatMessageRecord session = ChatDataManager.updateSession(message);
        ChatDataManager.notifyIfNeeded(session);
        ChatMessageFacade.updateThread(session);
        ChatNotifier.getInstance().onNewMessage(message);
    }

    /**
     * Unlike onStart, this updates the stored message and returns the result of updateThread.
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

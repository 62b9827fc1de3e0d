/*
 * Inserts the message in onSetup and updates it in onFinish; onStart is empty. Both paths
 * recompute the session after the message write and pass that record to updateThread.
 */
package com.quararex.tt.chat.module.action;

import com.quararex.tt.chat.cache.ChatDataManager;
import com.quararex.tt.chat.cache.ChatEventPoster;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatMessageRecord;

public class PinAction extends ChatStepBase
{
    /**
     * keep is never read, so each onSetup call runs the full prepare, cache, post and save
     * sequence, whatever flag the caller passes.
     */
    @Override
    public void onSetup(ChatMessage message, boolean keep)
    {
        ChatDataManager.prepareMessage(message);
        ChatDataManager.addToChatCache(message);
        ChatEventPoster.postMessageEvent(message);
        ChatMessageFacade.saveMessage(message);

        ChatMessageRecord session = ChatDataManager.updateSession(message);
        ChatMessageFacade.updateThread(session);
    }

    @Override
    public void onStart(ChatMessage message)
    {
    }

    @Override
    public void onFinish(ChatMessage message)
    {
        ChatEventPoster.postUpdateItemEvent(message);
        ChatMessageFacade.updateMessage(message);
        ChatMessageRecord session = ChatDataManager.updateSession(message);
        ChatMessageFacade.updateThread(session);
    }

}

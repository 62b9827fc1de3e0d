/*
 * Implements ChatStepBase the same way BaseRemoveAction does: an insert route in onStart and an
 * update route in onSetup and onFinish. Every route that writes ends by recomputing the session
 * with updateSession and handing that record to updateThread.
 */
package com.quararex.tt.chat.module.action;

import com.quararex.tt.chat.cache.ChatDataManager;
import com.quararex.tt.chat.cache.ChatEventPoster;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatMessageRecord;

public class ResendAction extends ChatStepBase
{
    public ResendAction()
    {

    }

    /**
     * With keep false, only the update event is posted. With keep true, this makes the same calls
     * as onFinish.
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

    @Override
    public void onStart(ChatMessage message)
    {
        // Each call repeats the full insert sequence: prepare, cache, post the message event,
        // save, then updateSession into updateThread. No notifier is involved and nothing is
        // returned.
        ChatDataManager.prepareMessage(message);
        ChatDataManager.addToChatCache(message);
        ChatEventPoster.postMessageEvent(message);
        ChatMessageFacade.saveMessage(message);

        ChatMessageRecord session = ChatDataManager.updateSession(message);
        ChatMessageFacade.updateThread(session);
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

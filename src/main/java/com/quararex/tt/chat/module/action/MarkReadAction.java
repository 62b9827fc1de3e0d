/*
 * Implements ChatStepBase using only the update route. Each hook posts the update event, calls
 * updateMessage, recomputes the session and writes it with updateThread. onStart and onFinish make
 * identical calls, while onSetup makes the writes only when keep is true.
 */
package com.quararex.tt.chat.module.action;

import com.quararex.tt.chat.cache.ChatDataManager;
import com.quararex.tt.chat.cache.ChatEventPoster;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatMessageRecord;

public class MarkReadAction extends ChatStepBase
{
    public MarkReadAction()
    {

    }

    /**
     * With keep false, onSetup posts the event but makes no write calls, so neither updateMessage
     * nor updateThread runs.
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
        ChatEventPoster.postUpdateItemEvent(message);
        ChatMessageFacade.updateMessage(message);

        ChatMessageRecord session = ChatDataManager
                .updateSession(message);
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

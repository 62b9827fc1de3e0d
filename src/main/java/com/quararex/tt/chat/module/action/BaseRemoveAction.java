/*
 * Implements the ChatStepBase hooks with a shared pattern: post an event, write the message, then
 * recompute the session record and write it back through updateThread. onStart takes the insert
 * route (prepare, cache, post the message event, save). onSetup and onFinish take the update route
 * instead.
 */
package com.quararex.tt.chat.module.action;

import com.quararex.tt.chat.cache.ChatDataManager;
import com.quararex.tt.chat.cache.ChatEventPoster;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatMessageRecord;

public class BaseRemoveAction extends ChatStepBase
{

    public BaseRemoveAction()
    {

    }

    /**
     * When keep is false, only the update event is posted. No message or thread write happens and
     * updateSession is not called.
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

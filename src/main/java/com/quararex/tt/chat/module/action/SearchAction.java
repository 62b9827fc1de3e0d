/*
 * Keeps a message's stored copy and thread in step by running the update route in every hook.
 * onFinish also passes eligible messages to SearchRequests.sendAddChat. onSetup writes only when
 * keep is true, onRelease and onStart make the same calls as each other, and only onFinish returns
 * a result, taken from updateThread.
 */
package com.quararex.tt.chat.module.action;

import android.text.TextUtils;

import com.quararex.tt.chat.cache.ChatDataManager;
import com.quararex.tt.chat.cache.ChatEventPoster;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.search.engine.SearchRequests;

public class SearchAction extends ChatActionBase
{
    public SearchAction()
    {

    }

    /**
     * With keep false, only the update event is posted; no message or thread write happens.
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
    public void onRelease(ChatMessage message)
    {
        ChatEventPoster.postUpdateItemEvent(message);
        ChatMessageFacade.updateMessage(message);
        ChatMessageRecord session = ChatDataManager.updateSession(message);
        ChatMessageFacade.updateThread(session);
    }

    /**
     * Makes the same calls as onRelease, in the same order, and likewise ignores updateThread's
     * result.
     */
    @Override
    public void onStart(ChatMessage message)
    {
        ChatEventPoster.postUpdateItemEvent(message);
        ChatMessageFacade.updateMessage(message);
        ChatMessageRecord session = ChatDataManager.updateSession(message);
        ChatMessageFacade.updateThread(session);
    }

    @Override
    public boolean onFinish(ChatMessage message)
    {
        ChatEventPoster.postUpdateItemEvent(message);
        // Search indexing is attempted only when the update reports success. The session update
        // and updateThread still run when it fails.
        if (ChatMessageFacade.updateMessage(message))
        {
            // Only messages of type 9 with non-blank content are indexed
            if(message.getType() == 9){
                String content = message.getContent();
                // null is checked before trim() is called, so trim never runs on null. Example: "
                // " trims to empty and is skipped, while " hi " is sent.
                if(content != null && !TextUtils.isEmpty(content.trim()))
                    SearchRequests.sendAddChat(message);
            }
        }
        // The return value comes from updateThread, whether or not indexing happened.
        return ChatMessageFacade.updateThread(ChatDataManager
                .updateSession(message));
    }
}

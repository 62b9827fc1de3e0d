/*
 * The same lifecycle as ChatActionBase without onRelease, and here onFinish returns nothing.
 * onCleanup defaults to calling removeFromChatCache for the message.
 */
package com.quararex.tt.chat.module.action;

import com.quararex.tt.chat.cache.ChatDataManager;
import com.quararex.tt.chat.module.ChatMessage;

public abstract class ChatStepBase {

    public abstract void onSetup(ChatMessage message, boolean keep);

    public abstract void onStart(ChatMessage message);

    public abstract void onFinish(ChatMessage message);

    public void onCleanup(ChatMessage msg) {
        ChatDataManager.removeFromChatCache(msg);
    }
}

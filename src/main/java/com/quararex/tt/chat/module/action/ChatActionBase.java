/*
 * Abstract lifecycle for chat actions: setup, release, start, and a finish that reports its
 * outcome as a boolean. onCleanup calls removeFromChatCache by default, and subclasses inherit it
 * unless they override it.
 */
package com.quararex.tt.chat.module.action;

import com.quararex.tt.chat.cache.ChatDataManager;
import com.quararex.tt.chat.module.ChatMessage;

public abstract class ChatActionBase {

    public abstract void onSetup(ChatMessage message, boolean start);

    public abstract void onRelease(ChatMessage message);

    public abstract void onStart(ChatMessage message);

    public abstract boolean onFinish(ChatMessage message);

    public void onCleanup(ChatMessage msg) {
        ChatDataManager.removeFromChatCache(msg);
    }
}

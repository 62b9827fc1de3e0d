/*
 * Pairs one ChatMessage with an enabled flag in a mutable, non-serializable wrapper; the message
 * starts null and enabled starts false until they are set.
 */
package com.quararex.tt.chat.module.bean;

import com.quararex.tt.chat.module.ChatMessage;

public class MessageWrapper {
    ChatMessage message;
    boolean enabled;

    public void setMessage(ChatMessage message) {
        this.message = message;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ChatMessage getMessage() {
        return message;
    }
}

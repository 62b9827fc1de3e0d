/*
 * Serializable unit of chat work that can be run, cancelled and observed through ChatTaskCallback.
 */
package com.quararex.tt.chat.module;

import java.io.Serializable;

public interface ChatTask extends Serializable {
    void execute();
    void addListener(ChatTaskCallback callback);
    void cancel();
}

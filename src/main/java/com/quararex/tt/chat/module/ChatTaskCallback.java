/*
 * Single-method callback that ChatTask.addListener accepts, fired on finish.
 */
package com.quararex.tt.chat.module;

public interface ChatTaskCallback {
    void onFinished();
}

/*
 * Listener for start and end, a visibility change, and a remaining-of-total count.
 */
package com.quararex.tt.chat.module;

public interface ChatViewListener {
    void onStart();
    void onEnd();
    void onStateChanged(boolean show);
    void onCountChanged(int left, int total);
}

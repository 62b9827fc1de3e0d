/*
 * View callback for begin and finish, a visibility change, and a remaining-of-total count.
 */
package com.quararex.tt.chat.module;

public interface ChatViewCallback {
    void onBegin();
    void onFinish();
    void onStateChanged(boolean show);
    void onCountChanged(int left, int total);
}

/*
 * Moves chat work onto one background looper thread. start launches that thread and registers the
 * event forwarder; the two send methods wrap an integer code and a Bundle in a Message and post it
 * to the thread's handler. The ready flag is set once the thread has built its own handler.
 * scheduleDelayedCheck keeps a delayed code-2 timeout check queued, and the chat handler re-arms
 * it while TransactionManager.checkTimeouts returns true.
 */
package com.quararex.tt.chat.module;

import android.os.Bundle;
import android.os.Message;

public class ChatDispatcher {

    static String logTag = "ChatHandlerMsg";

    static ChatHandlerThread handlerThread = new ChatHandlerThread();

    /**
     * Set once the chat thread's looper is prepared and its handler is in place.
     */
    static volatile boolean ready = false;

    public static void start() {
        handlerThread.startThread();
        ChatEventForwarder.getInstance().register();
    }

    public static void sendMessage(int token, Bundle args) {
        Message message = new Message();
        message.what = token;
        message.setData(args);
        handlerThread.enqueue(message);
    }

    public static void sendMessageDelayed(int token, Bundle args, int delay) {
        Message message = new Message();
        message.what = token;
        message.setData(args);
        handlerThread.enqueueDelayed(message, delay);
    }

    public static void markReady() {
        ready = true;
    }

    public static boolean isReady() {
        return ready;
    }

    // queues a delayed message 2 unless one is already pending
    public static void scheduleDelayedCheck() {
        // When the handler already holds a pending 2, the call returns without queuing anything,
        // so repeated callers cannot stack checks; each queued check fires 500 ms later.
        if (handlerThread.handler != null
                && !handlerThread.handler.hasMessages(2)) {
            Message msg = handlerThread.handler.obtainMessage();
            if (msg != null) {
                msg.what = 2;
                handlerThread.enqueueDelayed(msg, 500);
            }
        }
    }
}

/*
 * Wraps a HandlerThread that starts itself on construction, with helpers to queue messages and
 * runnables on its single looper so they run one at a time on that thread. handleMessage returns
 * false here, so a subclass must override it to act on message codes.
 */
package com.quararex.tt.search.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class MessageThread extends HandlerThread implements Handler.Callback {
    private Handler handler;

    public MessageThread(String name) {
        super(name);
        // The thread must be started before getLooper, which blocks until the looper exists and
        // would return null for an unstarted thread.
        this.start();
        handler = new Handler(getLooper(), this);
    }

    public void cancelMessages(int message) {
        if (handler != null) {
            handler.removeMessages(message);
        }
    }

    public void sendMessage(int message, Bundle data) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = message;
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    public void postTask(Runnable task) {
        if (handler != null) {
            handler.post(task);
        }
    }

    /**
     * Jumps ahead of every queued message, so it runs right after the current task.
     */
    public void sendMessageAtFront(int message, Bundle data) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = message;
            msg.setData(data);
            handler.sendMessageAtFrontOfQueue(msg);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}

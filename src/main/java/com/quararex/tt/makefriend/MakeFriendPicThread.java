package com.quararex.tt.makefriend;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MakeFriendPicThread extends Thread {
    /**
     * This handler is created on the constructing thread and bound to that thread's looper. run()
     * replaces it once this thread's looper is prepared, and startWorker() returns only after that.
     */
    volatile Handler handler = new Handler();

    public MakeFriendPicThread() {
        super(MakeFriendPicThread.class.getCanonicalName());
    }

    public synchronized void startWorker() {
        MakeFriendPicHandler.running = false;
        start();
        while (!MakeFriendPicHandler.running) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }

    public void enqueue(Message newMessage) {
        handler.sendMessage(newMessage);
    }

    @Override
    public void run() {
        Looper.prepare();

        handler = new PicMessageHandler(this);
        synchronized (this) {
            MakeFriendPicHandler.running = true;
            notifyAll();
        }

        Looper.loop();
    }
}

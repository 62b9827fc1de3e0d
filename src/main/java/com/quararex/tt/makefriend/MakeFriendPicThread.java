package com.quararex.tt.makefriend;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MakeFriendPicThread extends Thread {
    Handler handler = new Handler();

    public MakeFriendPicThread() {
        super(MakeFriendPicThread.class.getCanonicalName());
    }

    public void startWorker() {
        MakeFriendPicHandler.running = false;
        start();
    }

    public void enqueue(Message newMessage) {
        handler.sendMessage(newMessage);
    }

    @Override
    public void run() {
        Looper.prepare();

        handler = new PicMessageHandler(this);

        Looper.loop();
    }
}

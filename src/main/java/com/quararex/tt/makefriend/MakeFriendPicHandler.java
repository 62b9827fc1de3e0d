/*
 * Static entry point for the picture worker thread. start launches the thread and blocks until its
 * handler exists, and sendMessage wraps a code and a Bundle into a Message queued on that handler.
 */
package com.quararex.tt.makefriend;

import android.os.Bundle;
import android.os.Message;

public class MakeFriendPicHandler {
    static String logTag = "MakeFriendPicHandlerMsg"; 
    static boolean running = false;
    static MakeFriendPicThread handlerThread = new MakeFriendPicThread();
    
    public static void start() {
        handlerThread.startWorker();
    }
    
    public static void sendMessage(int what, Bundle data) {
        Message newMessage = new Message();
        newMessage.what = what;
        newMessage.setData(data);

        handlerThread.enqueue(newMessage);
    }
}

package com.quararex.tt.newmessage.friendlist;

import android.os.Bundle;

import com.quararex.tt.newmessage.account.CustomEmojiManager;
import com.quararex.tt.newmessage.account.EmojiItem;
import com.quararex.tt.newmessage.account.HandlerMsgDispatcher;

import java.util.ArrayList;

/**
 * CustomEmojiManager front. The FirstGroup methods read its first group, the SecondGroup methods
 * the second.
 */
public class CustomEmojiInterface {
    /**
     * Set by the first requestEmojiInit that finds the dispatcher started and never reset, so 20481
     * is sent at most once.
     */
    static boolean started = false;
    public static EmojiItem getFirstGroupEmoji(int type, int index){
        return CustomEmojiManager.getInstance().getFirstGroupEmoji(type,index);
    }
    public static ArrayList getFirstGroupPage(int type){
        return CustomEmojiManager.getInstance().getFirstGroupPage(type);
    }
    public static void requestEmojiInit() {
        if(started || !HandlerMsgDispatcher.isStarted())
            return;
        started = true;
        HandlerMsgDispatcher.send(20481, new Bundle());
    }
    public static boolean isCustomEmoji(String name) {
        return CustomEmojiManager.getInstance().isCustomEmoji(name);
    }
    public static int getFirstGroupPageCount(){
        return CustomEmojiManager.getInstance().getFirstGroupPageCount();
    }

    public static EmojiItem getSecondGroupEmoji(int i1, int i2){
        return CustomEmojiManager.getInstance().getSecondGroupEmoji(i1,i2);
    }

    public static ArrayList getSecondGroupPage(int type){
        return CustomEmojiManager.getInstance().getSecondGroupPage(type);
    }
    public static int getSecondGroupPageCount(){
        return CustomEmojiManager.getInstance().getSecondGroupPageCount();
    }
}

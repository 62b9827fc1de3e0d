package com.quararex.tt.newmessage.friendlist;

import android.os.Bundle;

import com.quararex.tt.newmessage.account.CustomEmojiManager;
import com.quararex.tt.newmessage.account.EmojiItem;
import com.quararex.tt.newmessage.account.HandlerMsgDispatcher;

import java.util.ArrayList;

/**
 * CustomEmojiManager front. The ById, List and Count methods read its first group; ByPair,
 * ListByType and Total read the second.
 */
public class MsgListInterface {
    /**
     * Set by the first startNewsSync that finds the dispatcher started and never reset, so 20481
     * is sent at most once.
     */
    static boolean started = false;
    public static EmojiItem getNewsDataByIds(int type, int index){
        return CustomEmojiManager.getInstance().getFirstGroupEmoji(type,index);
    }
    public static ArrayList getNewsList(int type){
        return CustomEmojiManager.getInstance().getFirstGroupPage(type);
    }
    public static void startNewsSync() {
        if(started || !HandlerMsgDispatcher.isStarted())
            return;
        started = true;
        HandlerMsgDispatcher.send(20481, new Bundle());
    }
    public static boolean hasNewsFor(String name) {
        return CustomEmojiManager.getInstance().isCustomEmoji(name);
    }
    public static int getNewsCount(){
        return CustomEmojiManager.getInstance().getFirstGroupPageCount();
    }

    public static EmojiItem getNewsDataByPair(int i1, int i2){
        return CustomEmojiManager.getInstance().getSecondGroupEmoji(i1,i2);
    }

    public static ArrayList getNewsListByType(int type){
        return CustomEmojiManager.getInstance().getSecondGroupPage(type);
    }
    public static int getNewsTotal(){
        return CustomEmojiManager.getInstance().getSecondGroupPageCount();
    }
}

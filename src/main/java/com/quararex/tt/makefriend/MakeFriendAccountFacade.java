/*
 * Static entry points that forward make-friend account calls to the MakeFriendAccountModule
 * singleton, so callers need no reference to it. Readiness comes from two places: the module's
 * isPicPending value and the message interface's login state.
 */
package com.quararex.tt.makefriend;

import android.os.Bundle;

import com.quararex.tt.friendmsg.dataprovider.FriendMessage;
import com.quararex.tt.friendmsg.dataprovider.FriendMsgDispatcher;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;

public class MakeFriendAccountFacade  {

    public static void init() {
		AppLogger.debug("MakeFriendAccountInterface", "initData");
        MakeFriendAccountModule.getInstance().initData();
    }

    public static void setUserInfo(FriendMessage info) {
		MakeFriendAccountModule.getInstance().saveUserInfo(info);
    }

    public static long getCurrentUserId() {
		return MakeFriendAccountModule.getInstance().getSndaId();
    }

    public static FriendMessage getUserInfo() {
		return MakeFriendAccountModule.getInstance().getUserInfo();
    }

    public static boolean isFriendReady() {
		return MakeFriendAccountModule.getInstance().isPicPending();
    }

    /**
     * 正常消息模块是否就绪
     */
    public static boolean isChatReady() {
		return MessageInterface.isFriLoggedIn();
    }

    public static void openMakeFriend() {
    	// Sends message code 195 with an empty Bundle through the dispatcher; AddFriendHandler
    	// calls this after a successful lookup.
    	FriendMsgDispatcher.send(195, new Bundle());
    }
    
    public static void release(){
    	// Tells the module that the network closed.
    	MakeFriendAccountModule.getInstance().onNetWorkClose();
    }
}

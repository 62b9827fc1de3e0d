/*
 * Builds the bind packet and routes the bind reply. sendBindRequest wraps one item of type 27 in a
 * FriendMessageList, with the Weibo uid in the item's timestamp field and the verified flag as
 * value 1 or 0, and sends it through MakeFriendPacketManager. handleFriendInfo passes replies on
 * to WeiboManager.
 */
package com.quararex.tt.weibo.api;

import com.quararex.tt.friend.protocol.FriendMessageItem;
import com.quararex.tt.friend.protocol.FriendMessageList;
import com.quararex.tt.friend.protocol.FriendOptionRecord;
import com.quararex.tt.makefriend.packet.MakeFriendPacketManager;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

/**
 * 发送微博有关的包
 */
public class WeiboPacket {
	public static void sendBindRequest(byte transId, long uId, boolean isVerified) {
		AppLogger.debug("WeiboPacket", "sendBindSinaReq uId = " + uId + " bVerified = " + isVerified);
		FriendMessageList msgList = new FriendMessageList();

		ArrayList items = new ArrayList();
		FriendMessageItem item = new FriendMessageItem();
		item.type = 27;
		item.timestamp = uId;
		if (isVerified) {
			item.value = 1;
		} else {
			item.value = 0;
		}
		items.add(item);

		// count is 1, matching the single item.
		msgList.count = (short) items.size();
		msgList.items = items;

		MakeFriendPacketManager.sendBsRequest(transId, msgList);
	}
	
	public static void handleFriendInfo(long transId, FriendOptionRecord friendInfo) {
		
		WeiboManager.getInstance().handleFriendInfo(transId, friendInfo);
	}
	
}

/*
 * Picks a packet class by header.command, decodes the body into it and passes the result to
 * FriendModule to post to the app. A decode exception is only logged, and the partly filled object
 * is still forwarded, so receivers may see default field values. Unknown commands are logged and
 * dropped.
 */
package com.quararex.tt.friendmsg.handler;

import com.quararex.tt.friendmsg.packet.FriendEntry;
import com.quararex.tt.friendmsg.packet.FriendGroupRequest;
import com.quararex.tt.friendmsg.packet.FriendListResponse;
import com.quararex.tt.friendmsg.packet.FriendLocationResponse;
import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.util.AppLogger;

import java.nio.ByteBuffer;

public class FriendPacketDecoder {

	static String logTag = "FriendDecodePacket";

	/**
	 * Commands 4176, 4177, 4179 and 4194 map to FriendEntry, FriendGroupRequest,
	 * FriendListResponse and FriendLocationResponse respectively.
	 */
	public static void decodePacket(PacketHeader header, ByteBuffer body) {
		switch (header.command) {
		case 4176: {
			FriendEntry entry = new FriendEntry();
			try {
				entry.decode(body);
			} catch (Exception e) {
				AppLogger.error(logTag, " eFriendPacketType.CMD_FRIEND_MSG "
						+ e.getMessage());
			}
			FriendModule.sendMsgToApp(entry);
			break;
		}
		case 4177: {
			FriendGroupRequest receipt = new FriendGroupRequest();
			try {
				receipt.decode(body);
			} catch (Exception e) {
				AppLogger
						.error(logTag, " eFriendPacketType.CMD_MSG_RECEIPT_NTY "
								+ e.getMessage());
			}
			FriendModule.sendReceiptToApp(receipt);
			break;
		}
		case 4179: {
			FriendListResponse listResponse = new FriendListResponse();
			try {
				listResponse.decode(body);
			} catch (Exception e) {
				AppLogger.error(logTag,
						" eFriendPacketType.CMD_GET_MSGLIST_RSP "
								+ e.getMessage());
			}
			FriendModule.sendMsgListToApp(listResponse);
			break;
		}
		case 4194: {
			FriendLocationResponse locationInfo = new FriendLocationResponse();
			try {
				locationInfo.decode(body);
			} catch (Exception e) {
				AppLogger.error(logTag, " CMD_GET_NEARBY_PEOPLE_RSP "
						+ e.getMessage());
			}
			FriendModule.notifyNearbyPeople(locationInfo);
			break;
		}
		default:
			AppLogger.error(logTag, " DecodePacket  " + header.command);
			break;
		}
	}

}

/*
 * Decodes a small set of public-account packets by command number and hands each decoded object to
 * FriendProtocolHandler. Two commands share the friend callbacks that FriendPacketDecoder uses,
 * while the add, delete and 8229 replies go to public-account callbacks. Every case breaks out on
 * a decode exception, so its handler is skipped, and unknown commands are only logged and dropped.
 */
package com.quararex.tt.newmessage.packet;

import com.quararex.tt.newmessage.packet2.ListResponse;
import com.quararex.tt.newmessage.packet2.MsgHeader;
import com.quararex.tt.newmessage.packet2.NoticeRsp;
import com.quararex.tt.newmessage.packet2.UserOpRsp;
import com.quararex.tt.newmessage.packet2.UserStatus;
import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.util.AppLogger;

import java.nio.ByteBuffer;

public class PublicPacketDecoder {
	public static void decodePacket(PacketHeader packetHeader, ByteBuffer src) {
		AppLogger.debug("TTPublicDecodePacket", "ttSrvDecodePacket uCmd:" + packetHeader.command);

	    switch (packetHeader.command) {
	    case 8204:
	    	UserStatus tt = new UserStatus();
	    	// If decoding fails, the error is logged and the partly filled object is not
	    	// dispatched.
	    	try {
				tt.readFrom(src);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
			FriendProtocolHandler.onRecvGetFriendListVer(tt);
	    	break;
	    // Same decoder and callback as command 8213 in FriendPacketDecoder; only the failure
	    // handling differs.
	    case 8213:
	    	ListResponse listResponse = new ListResponse();
	    	try {
	    		listResponse.decode(src);
	    	} catch (Exception e) {
	            AppLogger.error("TTPublicDecodePacket", "eMsgFriendPacketType.CMD_MSG_GET_FRIEND_LIST_RSP" + e.getMessage());
	            break;
	    	}
	    	FriendProtocolHandler.onRecvGetFriendIDList(listResponse);
	    	break;
	    case 8209:
	        NoticeRsp notice = new NoticeRsp();
	        try {
	          notice.read(src);
	        } catch(Exception e) {
	        	AppLogger.error("TTPublicDecodePacket", "eMsgFriendPacketType.CMD_MSG_ADD_FRIEND_RSP" + e.getMessage());
	        	break;
	        }
	        // Same packet type as the friend add reply, but sent to the public-account callback.
	        FriendProtocolHandler.onRecvAddPublic(notice);
	        break;
	    case 8211:
	        MsgHeader header = new MsgHeader();
	        try {
	          header.decode(src);
	        } catch(Exception e) {
	        	AppLogger.error("TTPublicDecodePacket", "eMsgFriendPacketType.CMD_MSG_DEL_FRIEND_RSP"+e.getMessage());
	        	break;
	        }
	        // Delete replies are likewise split from the friend path and go to the public-account
	        // delete callback.
	        FriendProtocolHandler.onRecvDelPublic(header);
	        break;
	    case 8229:
	    	UserOpRsp res = new UserOpRsp();
			try {
				res.read(src);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
            // Command 8229 is decoded only here, not in FriendPacketDecoder.
            FriendProtocolHandler.onRecvSetReceivePublicAccount(res);
	    	break;
	    default:
	    	// Unlike FriendPacketDecoder, unmatched commands are not passed on to the chat
	    	// decoder; the command number is logged and the buffer is left unread.
	    	AppLogger.error("TTPublicDecodePacket", " DecodePacket  " + packetHeader.command);
	    	break;
	    }
	}

}

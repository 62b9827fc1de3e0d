/*
 * Decodes the body of an incoming server packet into a response object chosen by the header's
 * command number, then passes that object to the matching FriendProtocolHandler callback. Each
 * case builds a fresh object and reads it from src inside a try block. It logs any exception and
 * then calls the handler anyway, so a handler can receive an object whose decode stopped partway.
 * Commands without a case here go unchanged to ChatPacketDecoder.dispatchSrvPacket, so this switch
 * runs before the chat decoder.
 */
package com.quararex.tt.newmessage.packet;

import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.newmessage.packet2.ReportBlackUserRsp;
import com.quararex.tt.newmessage.packet2.EntryListResponse;
import com.quararex.tt.newmessage.packet2.HeaderWrapper;
import com.quararex.tt.newmessage.packet2.ItemListRsp;
import com.quararex.tt.newmessage.packet2.ItemPage;
import com.quararex.tt.newmessage.packet2.ListResponse;
import com.quararex.tt.newmessage.packet2.MsgHeader;
import com.quararex.tt.newmessage.packet2.NoticeRsp;
import com.quararex.tt.newmessage.packet2.ShortResponse;
import com.quararex.tt.newmessage.packet2.StatusRecord;
import com.quararex.tt.newmessage.packet2.ThreeIdRsp;
import com.quararex.tt.newmessage.packet2.UserStatus;
import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.util.AppLogger;

import java.nio.ByteBuffer;

public class FriendPacketDecoder {
	/**
	 * Log tag used by every debug and error line that decodePacket writes.
	 */
	static String tag = "NewFriendDecodePacket";

	  /**
	   * src goes to the chosen decoder as it stands; this method does not reposition it, so the
	   * buffer's current position decides where the body is read from. Nothing is returned, and
	   * results reach the rest of the app only through the handler calls.
	   */
	  public static void decodePacket(PacketHeader packetHeader, ByteBuffer src) {
	    AppLogger.debug(tag, "DecodePacket");
	    switch (packetHeader.command) {
	      case 3091:
	    	  FriendDetailListResponse detail = new FriendDetailListResponse();
	    	  try {
	    		  // If decode throws, the catch only logs the message, and control falls through
	    		  // to the handler call below with the same object.
	    		  detail.decode(src);
	    	  } catch (Exception e) {
	    		  AppLogger.error(tag, "eFriendPacketType.CMD_GETFRIEND_RSP "+ e.getMessage());
	    	  }
	    	  FriendProtocolHandler.onRecvGetFriendDetailInfo(detail);
	    	  break;
	      case 8204:
	        UserStatus tt = new UserStatus();
	        try{
	        	// Unlike most cases, a failure here is printed with printStackTrace rather than
	        	// through AppLogger; the handler is still called afterwards.
	        	tt.readFrom(src);
	        } catch (Exception e) {
				e.printStackTrace();
			}
	        FriendProtocolHandler.onRecvGetFriendListVer(tt);
	        break;
	      case 8200:
	        HeaderWrapper header = new HeaderWrapper();
	        try{
	          header.readFrom(src);
	        } catch (Exception e) {
	          AppLogger.error(tag, "eMsgFriendPacketType.CMD_MSG_USER_STATUS_NTY"+e.getMessage());
	        }
	        FriendProtocolHandler.onTTFriendUserStatusNty(header);
	        break;
	      case 8213:
	    	  ListResponse listResponse = new ListResponse();
	    	  try {
	    		  listResponse.decode(src);
	    	  } catch (Exception e) {
	    		  AppLogger.error(tag, "eMsgFriendPacketType.CMD_MSG_GET_FRIEND_LIST_RSP"+e.getMessage());
	    	  }
	    	  FriendProtocolHandler.onRecvGetFriendIDList(listResponse);
	    	  break;
	      case 8215:
	    	  EntryListResponse entryListResponse = new EntryListResponse();
	    	  try {
	    		  entryListResponse.decode(src);
	    	  } catch (Exception e) {
	    		  AppLogger.error(tag, "eMsgFriendPacketType.CMD_MSG_GET_FRIEND_RELATION_RSP"+e.getMessage());
	    	  }
	    	  FriendProtocolHandler.onRecvGetFriendRelation(entryListResponse);
	    	  break;
	      case 8217:
	    	  ShortResponse shortResponse = new ShortResponse();
	    	  try {
	    		  shortResponse.decode(src);
	    	  } catch (Exception e) {
	    		  AppLogger.error(tag, "eMsgFriendPacketType.CMD_MSG_FRIEND_RELATION_NTY"+e.getMessage());
	    	  }
	    	  FriendProtocolHandler.onRecvFriendRelationChangeNty(shortResponse);
	    	  break;
	      case 8209:
	        NoticeRsp notice = new NoticeRsp();
	        try {
				notice.read(src);
			} catch(Exception e) {
				AppLogger.error(tag, "eMsgFriendPacketType.CMD_MSG_ADD_FRIEND_RSP"+e.getMessage());
			}
	        FriendProtocolHandler.onRecvAddFriend(notice);
	        break;
	      case 8211:
	            MsgHeader rsp = new MsgHeader();
	        try {
	          rsp.decode(src);
	        } catch(Exception e) {
	        	AppLogger.error(tag, "eMsgFriendPacketType.CMD_MSG_DEL_FRIEND_RSP"+e.getMessage());
	        }
	        FriendProtocolHandler.onRecvDelFriend(rsp);
	        break;
	      case 8221:
	    	  ItemPage page = new ItemPage();
	    	  try {
	    		  page.readFrom(src);
	    	  } catch (Exception e) {
	    		  AppLogger.error(tag, "eMsgFriendPacketType.CMD_MSG_GET_REMARK_RSP "+e.getMessage());
	    	  }
	    	  FriendProtocolHandler.onRecvGetRemark(page);
	    	  break;
	      case 8223:
	    	  StatusRecord record = new StatusRecord();
	    	  try {
	    		  record.readFrom(src);
	    	  } catch (Exception e) {
	    		  AppLogger.error(tag, "eMsgFriendPacketType.CMD_MSG_UPDATE_REMARK_RSP "+e.getMessage());
	    	  }
	    	  FriendProtocolHandler.onRecvUpdateRemark(record);
	    	  break;
	      case 8225:
	    	  ReportBlackUserRsp info = new ReportBlackUserRsp();
	    	  try {
	    		  info.read(src);
	    	  } catch (Exception e) {
	    		  AppLogger.error(tag, "eMsgFriendPacketType.CMD_MSG_REPORT_BLACK_USER_RSP "+e.getMessage());
	    	  }
	    	  // Only this case passes packetHeader.seqNo along with the decoded body.
	    	  FriendProtocolHandler.onRecvReportBlackUser(info, packetHeader.seqNo);
	    	  break;
	      case 8227:
	    	  ThreeIdRsp threeIdRsp = new ThreeIdRsp();
	    	  try {
	    		  threeIdRsp.read(src);
	    	  } catch (Exception e) {
	    		  AppLogger.error(tag, "eMsgFriendPacketType.CMD_MSG_ADD_FRIEND_CHECK_RSP "+e.getMessage());
	    	  }
	    	  FriendProtocolHandler.onRecvChkAddFriend(threeIdRsp);
	    	  break;
	      case 8230:
	    	  ItemListRsp rsp1 = new ItemListRsp();
	    	  try {
				rsp1.read(src);
	    	  } catch (Exception e) {
	    		  // As with 8204, the failure goes to printStackTrace and the notification is
	    		  // still delivered.
	    		  e.printStackTrace();
	    	  }
	    	  FriendProtocolHandler.onAutoAddFriendNtf(rsp1);
	    	  break;
	      default:
	        // Unmatched commands are not dropped. The same header and buffer go on to the chat
	        // decoder, which decides what to do with them.
	        ChatPacketDecoder.dispatchSrvPacket(packetHeader, src);
	        break;
	    }
	  }
}

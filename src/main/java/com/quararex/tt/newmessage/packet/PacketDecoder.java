/*
 * Dispatches incoming account-related packets by command number. Each known command gets a fresh
 * packet object decoded from the buffer and handed to the matching AccountNetSender callback. Any
 * other command is passed on with the buffer untouched, to FriendPacketDecoder for the main server
 * or to ChatPacketDecoder for the message server. Decode errors are only logged, so callbacks can
 * receive a partly filled or default-valued packet and must cope with it.
 */
package com.quararex.tt.newmessage.packet;

import com.quararex.tt.friend.protocol.FriendOptionRecord;
import com.quararex.tt.newmessage.packet2.GroupState;
import com.quararex.tt.newmessage.packet2.MessageInfo;
import com.quararex.tt.newmessage.packet2.MessageMeta;
import com.quararex.tt.newmessage.packet2.MessageRecord;
import com.quararex.tt.newmessage.packet2.MsgRecord;
import com.quararex.tt.newmessage.packet2.PagedList;
import com.quararex.tt.newmessage.packet2.SessionAck;
import com.quararex.tt.newmessage.packet2.SessionCtrlNtf;
import com.quararex.tt.newmessage.packet2.TimeRange;
import com.quararex.tt.newmessage.packet2.TripleRsp;
import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.util.AppLogger;

import java.nio.ByteBuffer;

public class PacketDecoder {
    
	static String TAG = "TTAccountDecodePacket";
	//收服务器的包
	public static void decodeServerPacket(PacketHeader pkg, ByteBuffer buffer){
		// Handles packets from the main server; decoding and the callback both run synchronously
		// on the caller's thread.
		AppLogger.debug(TAG,"ttSrvDecodePacket uCmd:" + pkg.command);

		switch (pkg.command)
		{
		case 3087: // CMD_SET_USERINFO_RSP
		{
			FriendOptionRecord pktSetRsp = new FriendOptionRecord();
			try {
				// Any exception is caught and logged, and the callback below runs with whatever
				// was decoded.
				pktSetRsp.decode(buffer);
			} catch (Exception e) {
				AppLogger.error(TAG,"eFriendPacketType.CMD_SET_USERINFO_RSP "+e.getMessage());
			}
			AccountNetSender.onSetUserInfoRsp(pktSetRsp);
			break;
		}
		case 3103: // CMD_GET_WEB_SVR_ADDR_RSP
		{
			MessageInfo pktMessageInfo = new MessageInfo();
			try {
				pktMessageInfo.readFrom(buffer);
			} catch (Exception e) {
				AppLogger.error(TAG,"eFriendPacketType.CMD_GET_WEB_SVR_ADDR_RSP "+e.getMessage());
			}
		
			AccountNetSender.onGetWebUrlRsp(pktMessageInfo);
			break;
		}
		case 8593: // CMD_MSG_LOGIN_ACCOUNT_RSP
		{
			MessageRecord pktReg = new MessageRecord();
			try {
				pktReg.readFrom(buffer);
			} catch (Exception e) {
				AppLogger.error(TAG,"eLoginPacketType.CMD_MSG_LOGIN_ACCOUNT_RSP "+e.getMessage());
			}
			AccountNetSender.onMsgLoginRsp(pktReg);
			
			break;
		}
		case 8255: // CMD_SESSSION_CTRL_NTY
		{
			SessionCtrlNtf pktNtf = new SessionCtrlNtf();
			try {
				pktNtf.read(buffer);
			} catch (Exception e) {
				AppLogger.error(TAG,"eMsgLoginPacketType.CMD_SESSSION_CTRL_NTY"+e.getMessage());
			}
			// The same notification also arrives through decodeMsgServerPacket. The second
			// argument is true here and false there, which tells the callback which connection
			// delivered it.
			AccountNetSender.onSessionCtrlNtf(pktNtf,true);
			
			break;
		}
		case 8199: // CMD_MSG_REGISTER_RSP
		{
			MsgRecord pktReg = new MsgRecord();
			try {
				pktReg.read(buffer);
			} catch (Exception e) {
				AppLogger.error(TAG,"eMsgLoginPacketType.CMD_MSG_REGISTER_RSP "+e.getMessage());
			}
			
			AccountNetSender.onRegRsp(pktReg);
			break;
		}
		case 8580: // CMD_MSG_VALID_2DIM_CODE_RSP
		{
			GroupState pktGroupState = new GroupState();
			try {
				pktGroupState.read(buffer);
			} catch (Exception e) {
				AppLogger.error(TAG,"eQrLoginPacketType.CMD_MSG_VALID_2DIM_CODE_RSP "+e.getMessage());
			}
			AccountNetSender.onQrLoginRsp(pktGroupState);
			break;
		}
		case 16545: // CMD_MSG_THIRD_GET_TOKEN_RS
		{
			SessionAck pktSessionAck = new SessionAck();
			try {
				pktSessionAck.read(buffer);
			} catch (Exception e) {
				AppLogger.error(TAG,"eThirdPacketType.CMD_MSG_THIRD_GET_TOKEN_RS "+e.getMessage());
			}
			AccountNetSender.onGetThirdTokenRsp(pktSessionAck);
			break;
		}
		case 58886: // CMD_USER_GET_ACCOUNT_INFO_RSP
		{
			PagedList pkt = new PagedList();
			try {
				pkt.readFrom(buffer);
			} catch (Exception e) {
				AppLogger.error(TAG,"PROTOCOL_ACCOUNT_SERVER_TYPE.CMD_USER_GET_ACCOUNT_INFO_RSP"+e.getMessage());
			}
			AccountNetSender.onGetThirdInfoRsp(pkt);
			break;
		}
		case 8237: // CMD_MSG_MULOGIN_STATUS_FLAG_NTY
		{
			
			MessageMeta pktMulgoinstatus = new MessageMeta();
			try {
				pktMulgoinstatus.readFrom(buffer);
			
			} catch (Exception e) {
				AppLogger.error(TAG,"eMsgLoginPacketType.CMD_MSG_MULOGIN_STATUS_FLAG_NTY"+e.getMessage());
			}
			AccountNetSender.onLoginStatusFlagNty(pktMulgoinstatus);
			break;
		}
		
		case 8219: // CMD_MSG_GET_TOKEN_RSP
		{
			TripleRsp pktTripleRsp = new TripleRsp();		
			try {
				pktTripleRsp.read(buffer);
			} catch (Exception e) {
				AppLogger.error(TAG,"eMsgLoginPacketType.CMD_MSG_GET_TOKEN_RSP "+e.getMessage());
			}
			AccountNetSender.onGetMsgSvrTokenRsp(pktTripleRsp);
			break;
		}
		

		default:
			// This method has not read the buffer for unknown commands, so the friend decoder
			// receives it as it arrived.
			FriendPacketDecoder.decodePacket(pkg, buffer);
			break;
		}
	}
	//收消息服务器的包
	public static void decodeMsgServerPacket(PacketHeader pkg, ByteBuffer buffer){
		// Handles packets from the message server. Only two commands are decoded here, and
		// everything else goes to ChatPacketDecoder with the buffer unread.
		AppLogger.debug(TAG,"msgSrvDecodePacket uCmd:" + pkg.command);

		switch (pkg.command)
		{
		case 8255: { // CMD_SESSSION_CTRL_NTY
			SessionCtrlNtf pktNtf = new SessionCtrlNtf();
			try {
				pktNtf.read(buffer);
			} catch (Exception e) {
				AppLogger.error(TAG,"eMsgLoginPacketType.CMD_SESSSION_CTRL_NTY"+e.getMessage());
			}
			
			AccountNetSender.onSessionCtrlNtf(pktNtf,false);
			break;
		}
		case 8242: // CMD_MSG_CONNECT_MSG_RSP
		{
			TimeRange pkt = new TimeRange();
			try {
				pkt.readFrom(buffer);
			} catch (Exception e) {
				AppLogger.error(TAG,"eMsgLoginPacketType.CMD_MSG_CONNECT_MSG_RSP"+e.getMessage());
			}
			AccountNetSender.onConnectMsgSvrRsp(pkt);
			break;
		}
		default:
			ChatPacketDecoder.decodePacket(pkg, buffer);
			break;
		}

	}


}

/*
 * Second stage of the decoding chain: decodes seven command codes into packet objects and calls
 * the matching PicPacketHandler method, and forwards every other code to FriendPacketDecoder2.
 * Read failures are logged with the exception message only, and the partly read object is still
 * handed to its handler.
 */
package com.quararex.tt.newmessage.packet;

import com.quararex.tt.packet.EntryListRecord;
import com.quararex.tt.packet.ItemDetailRecord;
import com.quararex.tt.packet.ItemListRecord;
import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.packet.SessionInfo;
import com.quararex.tt.packet.StatusFlagsPacket;
import com.quararex.tt.packet.StatusReportPacket;
import com.quararex.tt.packet.UserRecord;
import com.quararex.tt.util.AppLogger;

import java.nio.ByteBuffer;

public class PicPacketDecoder {

	/**
	 * One tag for every log line from this class; it is not final, so a change to it affects every
	 * later call.
	 */
	static String logTag = "TTPicDecodePacket" ;
	
	public static void decodePicPacket(PacketHeader header , ByteBuffer buf) {

		AppLogger.debug(logTag, "DecodePacket");
		
		int uCmd = header.command ;
		
		switch ( uCmd ) {
		
		case 3075 :{
			
			UserRecord rsp = new UserRecord();
			
			try {
				// The packet classes differ in how they read: some use readFrom and others use
				// decode.
				rsp.readFrom(buf);
			} catch (Exception e) {
				// Errors are logged with getMessage rather than a stack trace, so a failure that
				// has no message logs only the label.
				AppLogger.error(logTag, " ePacketType.CMD_GET_CGI_SVR_ADDR_RSP " + e.getMessage() );
			}
			
			PicPacketHandler.onGetCgiSvrAddrRsp( rsp );
			
			break;
			
		}
		
		 case 3080:
		 {

	            SessionInfo sessionInfo = new SessionInfo();
	            try
	            {
	            	// This SessionInfo is the one from the packet package, not the one
	            	// ChatPacketDecoder imports.
	            	sessionInfo.decode(buf);
	            }
	            catch (Exception e)
	            {
	            	AppLogger.error(logTag, " ePacketType.CMD_USER_INFO_CAHNGE_NTY " + e.getMessage() );
	            }

	            PicPacketHandler.onGetUserInfoChangeNtf(sessionInfo);

	            break;
		 }
		
		
		case 3083 :{
			
			ItemDetailRecord rsp = new ItemDetailRecord() ;
			
			try {
				rsp.readFrom(buf);
			} catch (Exception e) {
				AppLogger.error(logTag, " ePacketType.CMD_GET_CGI_SVR_ADDR_RSP " + e.getMessage() );
			}
			
			PicPacketHandler.onGetUserInfoRsp( rsp );
			
			break;
			
		}
		
		case 3099 :{
			
			EntryListRecord rsp = new EntryListRecord() ;
			
			try {
				rsp.readFrom(buf);
			} catch (Exception e) {
				AppLogger.error(logTag, " ePacketType.CMD_GET_PIC_LIST_RSP " + e.getMessage() );
			}
			
			PicPacketHandler.onGetPicListRsp( rsp );
			
			break;
			
		}
		
		case 3095 :{
			
			StatusFlagsPacket rsp = new StatusFlagsPacket() ;
			
			try {
				rsp.decode(buf);
			} catch (Exception e) {
				AppLogger.error(logTag, " ePacketType.CMD_DEL_PIC_RSP " + e.getMessage() );
			}
			
			PicPacketHandler.onDelPicPacketRsp( rsp );
			
			break;
			
		}
		
		
		case 3097 :{
			
			StatusReportPacket rsp = new StatusReportPacket() ;
			
			try {
				rsp.decode(buf);
			} catch (Exception e) {
				AppLogger.error(logTag, " ePacketType.CMD_MODIFY_PIC_EX_RSP " + e.getMessage() );
			}
			
			PicPacketHandler.onModifyPicExRsp( rsp );
			
			break;
			
		}
		
		case 3093 :{
			
			ItemListRecord rsp = new ItemListRecord () ;
			
			try {
				rsp.readFrom(buf);
			} catch (Exception e) {
				AppLogger.error(logTag, " ePacketType.CMD_GET_DEFAULT_PIC_TOKEN_RSP " + e.getMessage() );
			}
			
			// Because of the fall-through, FriendPacketDecoder2 also receives this packet, with
			// buf in whatever state readFrom left it.
			PicPacketHandler.onGetDefaultPicTokenRsp( rsp );
			
			// no break: the packet is also handed to the default decoder
		}

		
		default: 
			// Reached for every code not matched above and, through the fall-through, also after
			// code 3093.
			FriendPacketDecoder2.decodePacket( header , buf );
			break ;
		}
		
	}
	
}

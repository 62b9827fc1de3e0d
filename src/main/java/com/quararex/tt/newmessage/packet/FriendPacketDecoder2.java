/*
 * Routes one incoming packet by its header's command number: each recognised command gets a fresh
 * response object that decodes itself from the buffer. The result then goes to a callback on
 * SndaTTService.friendMsgCenter or to FriendModule, or, for the version acknowledgement, becomes a
 * follow-up props-info request. Any exception thrown while decoding is logged and swallowed, and
 * the object is still passed on, so a consumer may receive one holding only the fields read before
 * the failure. Commands without a case are logged by number and their body is never read.
 */
package com.quararex.tt.newmessage.packet;

import com.quararex.tt.TTApp;
import com.quararex.tt.friend.actions.FriendUtilPropsInfo;
import com.quararex.tt.friend.protocol.FriendOperationResult;
import com.quararex.tt.friend.protocol.FriendRelationResponse;
import com.quararex.tt.friend.protocol.FriendRequestBatch;
import com.quararex.tt.friend.protocol.FriendSearchResponse;
import com.quararex.tt.friend.protocol.FriendSettingResponse;
import com.quararex.tt.friend.protocol.FriendSuggestionResponse;
import com.quararex.tt.friendmsg.handler.FriendModule;
import com.quararex.tt.friendmsg.packet.FriendLocationResponse;
import com.quararex.tt.newmessage.packet2.AckInfo;
import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.AppLogger;

import java.nio.ByteBuffer;

public class FriendPacketDecoder2 
{
	/**
	 * Log tag used by every message this class writes.
	 */
	static String TAG = "ttSvrDecodePacket";

    /**
     * Static and stateless: each call builds its own response object, so calls for different
     * packets share nothing but the log tag.
     */
    public static void decodePacket(PacketHeader packetHead,
			ByteBuffer responseBuffer) {
    	AppLogger.debug(TAG,"DecodePacket");
		switch(packetHead.command)
		{
			
			case 4142:
				FriendOperationResult reqmakeFriendRsp = new FriendOperationResult();
				try{
					reqmakeFriendRsp.decode(responseBuffer);
				}catch(Exception e){
					AppLogger.error(TAG,"ePacketType.CMD_MAKE_FRIEND_RSP "+e.getMessage());
				}
				SndaTTService.friendMsgCenter.onMakeFriendRsp(reqmakeFriendRsp);
				break;
			case 4161:
				FriendRelationResponse reqPropsRsp = new FriendRelationResponse();
				try{
					reqPropsRsp.decode(responseBuffer);
				}catch(Exception e){
					AppLogger.error(TAG,"ePacketType.CMD_PROPS_CANCELRSP,CMD_PROPS_USERSP" +e.getMessage());
				}
				SndaTTService.friendMsgCenter.onPropsOptRsp(reqPropsRsp);
				break;
			case 4163:
				FriendSettingResponse reqPropsCancelRsp = new FriendSettingResponse();
				try{
					reqPropsCancelRsp.decode(responseBuffer);
				}catch(Exception e){
					AppLogger.error(TAG,"eFriendPacketType.CMD_PROPS_OPTCANCEL_RSP" +e.getMessage());
				}
				SndaTTService.friendMsgCenter.onPropsOptCancelRsp(reqPropsCancelRsp);
				break;
			case 4165:
				FriendSuggestionResponse reqPropsListRsp = new FriendSuggestionResponse();
				try{
					reqPropsListRsp.decode(responseBuffer);
				}catch(Exception e){
					AppLogger.error(TAG,"ePacketType.CMD_GETPROPSLIST_RSP "+e.getMessage());
				}
				SndaTTService.friendMsgCenter.onGetPropsListRsp(reqPropsListRsp);
				break;
			case 4166:
				// Logs at error level on every arrival of this command, before any decoding is
				// attempted.
				AppLogger.error(TAG,"ePacketType.CMD_PROPSUPDATE_NTY ");
				FriendRequestBatch reqPropsUpdateNty = new FriendRequestBatch();
				try{
					reqPropsUpdateNty.decode(responseBuffer);
				}catch(Exception e){
					AppLogger.error(TAG,"ePacketType.CMD_PROPSUPDATE_NTY " +e.getMessage());
				}
				SndaTTService.friendMsgCenter.onPropsUpdateNty(reqPropsUpdateNty);
				break;
			case 4168:
				FriendSearchResponse reqPropsInfoListRsp = new FriendSearchResponse();
				try{
					reqPropsInfoListRsp.decode(responseBuffer);
				}catch(Exception e){
					// Same log text as the 4165 case, so a logged decode failure alone does not
					// tell the two commands apart.
					AppLogger.error(TAG,"ePacketType.CMD_GETPROPSLIST_RSP "+e.getMessage());
				}
				SndaTTService.friendMsgCenter.onGetPropsInfoListRsp(reqPropsInfoListRsp);
				break;
			case 4170:
				AckInfo propsVersionPkt = new AckInfo();
				try{
					propsVersionPkt.readFrom(responseBuffer);
				}catch(Exception e){
					AppLogger.error(TAG,"eFriendPacketType.CMD_PROPS_GET_VERSION_RSP "+e.getMessage());
				}
               // Only the count field of the ack is used; if readFrom threw, count keeps whatever
               // value the new AckInfo held before the failed read.
               FriendUtilPropsInfo.requestPropsInfo(TTApp.appContext, propsVersionPkt.count);
				break;
			case 4194:
				FriendLocationResponse locationPkt = new FriendLocationResponse();
				try{
					locationPkt.decode(responseBuffer);
				}catch(Exception e){
					AppLogger.error(TAG," CMD_GET_NEARBY_PEOPLE_RSP "+e.getMessage());
				}
				// Unlike the other cases, this result goes to FriendModule instead of
				// friendMsgCenter.
				FriendModule.notifyNearbyPeople(locationPkt);
				break;
			default:
			{
				// The unmatched command number is the only thing recorded; the buffer is left
				// unread.
				AppLogger.error(TAG," DecodePacket  "+packetHead.command);
			}
		}
	}
}

/*
 * Routes incoming group packets by their command code. Each of the two static entry points
 * switches on the header's command, creates the matching record type, fills it from the ByteBuffer
 * and passes it to a static handler on either GroupNetWork or GroupChatSender. No state is kept
 * between calls: the header only picks the branch, and the buffer is read at most once per call.
 * Some command values appear in both switches with the same record type and handler, so those
 * packets decode the same way whichever entry point receives them. Unrecognised values are logged
 * as errors and leave the buffer unread, and a few values are accepted with no decoding at all.
 */
package com.quararex.tt.group.decode;

import com.quararex.tt.chat.groupnet.GroupChatSender;
import com.quararex.tt.group.protocol.GroupAdminListResponse;
import com.quararex.tt.group.protocol.GroupAuthRecord;
import com.quararex.tt.group.protocol.GroupCardResponse;
import com.quararex.tt.group.protocol.GroupCardUpdate;
import com.quararex.tt.group.protocol.GroupDetailResponse;
import com.quararex.tt.group.protocol.GroupFlagsRecord;
import com.quararex.tt.group.protocol.GroupIdsReply;
import com.quararex.tt.group.protocol.GroupInfoReply;
import com.quararex.tt.group.protocol.GroupLegacyRecord;
import com.quararex.tt.group.protocol.GroupListReply;
import com.quararex.tt.group.protocol.GroupMemberDataReply;
import com.quararex.tt.group.protocol.GroupMemberDetailList;
import com.quararex.tt.group.protocol.GroupMemberIdsReply;
import com.quararex.tt.group.protocol.GroupMemberListResponse;
import com.quararex.tt.group.protocol.GroupMemberPageResponse;
import com.quararex.tt.group.protocol.GroupMemberSnapshot;
import com.quararex.tt.group.protocol.GroupNameRecord;
import com.quararex.tt.group.protocol.GroupOwnerResponse;
import com.quararex.tt.group.protocol.GroupRecordTriple;
import com.quararex.tt.group.protocol.GroupStateResponse;
import com.quararex.tt.group.protocol.GroupStateSync;
import com.quararex.tt.group.protocol.GroupStatusReply;
import com.quararex.tt.group.protocol.GroupStatusResponse;
import com.quararex.tt.group.protocol.GroupVerifyRecord;
import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.util.AppLogger;

import java.nio.ByteBuffer;

/**
 * Has no fields, and both methods are static, so each result depends only on the arguments and on
 * the static handlers being called.
 */
public class GroupPacketDecoder {

	/**
	 * Dispatcher for the first command set. The record type is chosen from the command alone, and
	 * nothing checks that the buffer really holds that record, so the caller must pair each header
	 * with its own payload. Every decoding branch follows the same order: create an empty record,
	 * decode into it, then hand it on. For example, command 8323 builds a GroupDetailResponse,
	 * calls read on the buffer and passes the result to GroupNetWork.optMemberRsp.
	 */
	public static void decodeManagerPacket(PacketHeader packet,ByteBuffer buffer){
		
		// Logged before dispatch, so an unknown command shows up twice: once here at debug level
		// and once from the default branch at error level.
		AppLogger.debug("GroupDecodePacket", "groupManagerDecodePacket uCmd: "+packet.command);
		
		switch (packet.command) {
	      case 8321:
	    	  
	    	  GroupInfoReply gInfoRsp = new GroupInfoReply();
	    	  
	    	  // A failure while decoding is caught and only printed. Execution then continues to
	    	  // the handler, so the handler gets the record in whatever state reading left it,
	    	  // possibly with only some fields set.
	    	  try {
	    		  // GroupInfoReply is filled through readFrom while many other records use read;
	    		  // the method name goes with the record class, so keep it when copying a branch.
	    		  gInfoRsp.readFrom(buffer);
	    		  
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	  
	    	  GroupNetWork.createGroupRsp(gInfoRsp);
	    	  
	      break;
          case 8323:
        	  
        	  GroupDetailResponse gMemberRspInfo = new GroupDetailResponse();
        	  
        	  try {
        		  gMemberRspInfo.read(buffer);
        		  
			} catch (Exception e) {
				e.printStackTrace();
			}
        	  
        	  // Runs even if read threw midway, with the same partial-record result as described
        	  // above.
        	  GroupNetWork.optMemberRsp(gMemberRspInfo);
        	  
          break;

          case 8324:

        	  GroupNameRecord  gMemberNtyInfo = new GroupNameRecord();
        	  
        	  try {
				gMemberNtyInfo.read(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	  
        	  GroupNetWork.optMemberNty(gMemberNtyInfo);
        	  
          break;
          case 8326:
        	  
        	  GroupRecordTriple gQuitInfoRsp = new GroupRecordTriple();
	        	  
	        	  try {
					gQuitInfoRsp.read(buffer);
				} catch (Exception e) {
					e.printStackTrace();
				}
	        	  
	        	  GroupNetWork.quitGroupRsp(gQuitInfoRsp);
	        	  
	          break;

          case 8328:
        	  
        	  GroupLegacyRecord gQgroupNtyInfo = new  GroupLegacyRecord();
	        	  
	        	  try {
	        		  gQgroupNtyInfo.read(buffer);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
	        	  
	        	  GroupNetWork.quitGroupNty(gQgroupNtyInfo);
	        	  
	          break;

          case 8330:
        	  
        	  GroupVerifyRecord gAccetWithRsp = new GroupVerifyRecord();
        	  
        	  try {
        		  gAccetWithRsp.read(buffer);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
        	  
        	  GroupNetWork.acceptRsp(gAccetWithRsp);
        	  
          break;

          case 8331:
        	  
        	  GroupListReply gListInfo = new GroupListReply();
        	  
        	  try {
        		  gListInfo.readFrom(buffer);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
        	  
        	  GroupNetWork.getGroupInfoRsp(gListInfo);
        	  
          break;

          case 8451:
        	  
        	  GroupIdsReply gUserIdRsp = new GroupIdsReply();
        	  
        	  try {
        		  gUserIdRsp.readFrom(buffer);
        		  
			} catch (Exception e) {
				e.printStackTrace();
			}

        	  // Command 8451 is decoded and routed exactly as in decodeMessagePacket.
        	  GroupNetWork.getGroupIdListRsp(gUserIdRsp);
        	  
          break;

          case 8453:
        	  
        	  GroupMemberSnapshot gSnapshot = new GroupMemberSnapshot();
        	  
        	  try {
				gSnapshot.read(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	  
        	  // Command 8453 is shared with decodeMessagePacket as well, with the same record type
        	  // and handler.
        	  GroupNetWork.setGroupInfoRsp(gSnapshot);
        	  
          break;

          case 8455:
        	  
        	  GroupMemberListResponse gMemberInfo = new GroupMemberListResponse();
        	  
        	  try {
				gMemberInfo.read(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	  
            GroupNetWork.getMemberIdListRsp(gMemberInfo);
        	  
          break;

          case 8456:
        	  
        	  GroupStateSync gST = new GroupStateSync();
        	  
        	  try {
				gST.readFrom(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	  
        	  // Command 8456 is another shared value, decoded with readFrom in both dispatchers.
        	  GroupNetWork.clearGroupMsgRsp(gST);
        	  
          break;

          // acknowledged, nothing to decode
          case 8459:
          // Command 8459 falls through to the shared break with 8479. No record is built, so any
          // payload bytes for these commands stay unread in the buffer.
          case 8479:
        	  
          break;

          case 8466:
        	  
        	  GroupStateResponse gsResponse = new GroupStateResponse();
        	  
        	  try {
				gsResponse.read(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	  
        	  // Command 8466 goes to GroupChatSender rather than GroupNetWork, the same as in
        	  // decodeMessagePacket.
        	  GroupChatSender.receiveMsgNotify(gsResponse);
        	  
          break;

          case 8469:
        	  
        	  GroupMemberIdsReply gMsgRsp = new GroupMemberIdsReply();
        	  
        	  try {
				gMsgRsp.readFrom(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	  
        	  // Command 8469 passes a GroupMemberIdsReply to getAreaMsgContentRsp, matching the
        	  // branch in the other dispatcher.
        	  GroupNetWork.getAreaMsgContentRsp(gMsgRsp);
        	  
          break;
          case 8471:
        	  
        	  GroupOwnerResponse gOwnerInfo = new GroupOwnerResponse();
        	  
        	  try {
				gOwnerInfo.read(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	  
        	  GroupNetWork.setGroupInfoNty(gOwnerInfo);
        	  
          break;
          
          case 8481:

          	GroupStatusReply gSReply = new GroupStatusReply();
        	  
        	  try {
				gSReply.readFrom(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			}

              // Command 8481 in this switch has a counterpart comment in decodeMessagePacket that
              // describes the match.
              GroupNetWork.onRecvGetGroupListVerRsp(gSReply);
        	  
          break;
          
          
          case 8483:
        	  
        	  GroupMemberPageResponse gOReply = new GroupMemberPageResponse();
        	  
        	  
        	  try {
				gOReply.read(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			}
              // From 8483 onward, every decoding branch in this switch hands its record to
              // GroupChatSender instead of GroupNetWork.
              GroupChatSender.onOfflineMsgCountResponse(gOReply);
        	  
          break;
          
          
          case 8485:
        	  
        	  GroupAdminListResponse gOIdReply = new GroupAdminListResponse();
        	  
        	  
        	  try {
				gOIdReply.read(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			}
              GroupChatSender.onOfflineMsgIdListResponse(gOIdReply);
        	  
          break;
          
          
          case 8488:
        	  
        	  GroupMemberDetailList gVIdReply = new GroupMemberDetailList();
        	  
        	  
        	  try {
				gVIdReply.read(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			}
              GroupChatSender.onMsgContentByIdResponse(gVIdReply);
        	  
          break;

        case 8490:
              GroupFlagsRecord gSEnd = new GroupFlagsRecord();

              try {
                  gSEnd.read(buffer);
              } catch (Exception e) {
                  e.printStackTrace();
              }
              // If read fails here, the stream-end handler still runs, with a record that may be
              // incomplete.
              GroupChatSender.onGroupStreamMsgEndNotify(gSEnd);

              break;

          default:
        	  
        	  // Reached for any value not listed above. Nothing is read from the buffer and no
        	  // handler is called; logging is the only effect.
        	  AppLogger.error("GroupDecodePacket", "unknow uCmd: "+packet.command);
        	  
          break;
		}
		
	} 
	
	/**
	 * Dispatcher for the second command set. The values it shares with decodeManagerPacket (8451,
	 * 8453, 8456, 8466, 8469, 8479 and 8481) use the same record types, decode calls and handlers
	 * there, so change the two together to keep both paths decoding the same way. The remaining
	 * values exist only in this switch. The same catch-print-continue pattern applies: a handler
	 * always runs after a decode attempt, whether or not that attempt succeeded.
	 */
	public static void decodeMessagePacket(PacketHeader packet,ByteBuffer buffer){
		
		AppLogger.debug("GroupDecodePacket", "groupMsgDecodePacket uCmd: "+packet.command);
		
		switch (packet.command) {
		
          case 8451:
        	  
        	  GroupIdsReply gUserIdRsp = new GroupIdsReply();
        	  
        	  try {
        		  gUserIdRsp.readFrom(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	  
        	  GroupNetWork.getGroupIdListRsp(gUserIdRsp);
        	  
          break;
          case 8453:
        	  
        	  GroupMemberSnapshot gSnapshot = new GroupMemberSnapshot();
        	  
        	  try {
				gSnapshot.read(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	  
        	  GroupNetWork.setGroupInfoRsp(gSnapshot);
        	  
          break;
          case 8456:
        	  GroupStateSync gST = new GroupStateSync();
        	  
        	  try {
				gST.readFrom(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	  
        	  GroupNetWork.clearGroupMsgRsp(gST);
        	  
          break;
          case 8461:
        	  
        	  GroupStatusResponse groupMsgRsp = new GroupStatusResponse();
        	  
        	  try {
				groupMsgRsp.read(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	  
        	  // Command 8461, like 8462, 8464 and 8477, is found only in this switch, and all four
        	  // hand their record to GroupChatSender.
        	  GroupChatSender.onSendGroupMsgResponse(groupMsgRsp);
        	  
          break;
          case 8462:
        	 GroupCardResponse streamNty = new  GroupCardResponse();
        	  
        	  try {
        		  
        		  streamNty.read(buffer);
        		  
			} catch (Exception e) {
				e.printStackTrace();
			}
        	  
        	  // The handler receives a GroupCardResponse here; the handler name and the record
        	  // name are as they stand in the code.
        	  GroupChatSender.onReceiveStreamNotify(streamNty);
        	  
          break;
          case 8464:
        	  GroupCardUpdate cardUpdate = new GroupCardUpdate();
        	  
        	  try {
        		  
				cardUpdate.read(buffer);
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}
           
        	  // Command 8464 decodes a GroupCardUpdate with read and passes it to
        	  // onStreamResponse.
        	  GroupChatSender.onStreamResponse(cardUpdate);
        	  
          break;
          case 8466:
        	  
        	  GroupStateResponse stateNty = new GroupStateResponse();
          	  
          	  try {
  				stateNty.read(buffer);
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
          	  
          	  // This branch matches case 8466 in decodeManagerPacket line for line, apart from the
          	  // variable name.
          	  GroupChatSender.receiveMsgNotify(stateNty);
          	  
          break;
          // acknowledged, nothing to decode
          case 8468:
          // Commands 8468, 8474 and 8479 share one empty branch. Of these, only 8479 is also a
          // no-op in decodeManagerPacket.
          case 8474:
          case 8479:
        	  
          break;
          case 8469:
        	  
        	  GroupMemberIdsReply areaMsgRsp = new GroupMemberIdsReply();
        	  
        	  try {
				areaMsgRsp.readFrom(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	  
        	  GroupNetWork.getAreaMsgContentRsp(areaMsgRsp);
        	  
          break;
          case 8476:
        	  
        	  GroupMemberDataReply getMsgNty = new GroupMemberDataReply();
        	  
        	  try {
				getMsgNty.readFrom(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	  
        	  // Command 8476 is the only value unique to this switch that goes to GroupNetWork; it
        	  // is filled through readFrom.
        	  GroupNetWork.getBatchMsgByIdNty(getMsgNty);
        	  
          break;
          
          case 8477:
        	  
        	  GroupAuthRecord authRecord = new GroupAuthRecord();
          	  
          	  try {
          		authRecord.read(buffer);
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
          	  
          	  // Command 8477 decodes a GroupAuthRecord with read, and that record goes to
          	  // onSendGroupStreamResponse.
          	  GroupChatSender.onSendGroupStreamResponse(authRecord);
          	  
              break;
              
      case 8481:
    	  
            GroupStatusReply statusReply = new GroupStatusReply();

              try {
                  statusReply.readFrom(buffer);
              } catch (Exception e) {
                  e.printStackTrace();
              }
            // This mirrors case 8481 in decodeManagerPacket. Both use readFrom and pass the record
            // to onRecvGetGroupListVerRsp.
            GroupNetWork.onRecvGetGroupListVerRsp(statusReply);
            
          break;
                
              
          default:
        	  
        	  // The log tag is the same as in decodeManagerPacket, but the message says cmd rather
        	  // than uCmd, so the text shows which dispatcher rejected the value. The buffer is
        	  // not read.
        	  AppLogger.error("GroupDecodePacket", "unknow cmd: "+packet.command);
        	  
           break;
        
		}
	}
	
}

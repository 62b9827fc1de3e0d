/*
 * Turns one raw packet byte array into a decoded header plus a typed body, and hands the body to
 * the matching handler. The header is decoded first into a shared PacketHeader field. Its
 * sub-command then picks a whole-family decoder for four values; otherwise its command picks a
 * body type from the switch. Most switch cases decode the body inside a try block, log any
 * exception, and still dispatch the object. Handlers are reached through static members of
 * SndaTTService, MakeFriendPacketManager and the other decoder classes. Commands with no case fall
 * through to FriendPacketDecoder.
 */
package com.quararex.tt.service;

import com.quararex.tt.dataprovider.KickOutProvider;
import com.quararex.tt.friend.protocol.FriendApplyRecord;
import com.quararex.tt.friend.protocol.FriendFlagRecord;
import com.quararex.tt.friend.protocol.FriendOptionalRecord;
import com.quararex.tt.friend.protocol.FriendTimeRangeRecord;
import com.quararex.tt.friend.protocol.FriendGroupResponse;
import com.quararex.tt.friend.protocol.FriendSearchResponse;
import com.quararex.tt.friend.protocol.FriendSuggestionResponse;
import com.quararex.tt.friend.protocol.FriendRecommendResponse;
import com.quararex.tt.friend.protocol.FriendOperationResult;
import com.quararex.tt.friend.protocol.FriendSettingResponse;
import com.quararex.tt.friend.protocol.FriendRelationResponse;
import com.quararex.tt.friend.protocol.FriendIdRecord;
import com.quararex.tt.friend.protocol.FriendOptionRecord;
import com.quararex.tt.friend.protocol.FriendInfoRsp;
import com.quararex.tt.friend.protocol.FriendStatusRecord;
import com.quararex.tt.friend.protocol.FriendExtendedRecord;
import com.quararex.tt.friend.protocol.FriendIdentityWrapper;
import com.quararex.tt.friend.protocol.FriendRequestBatch;
import com.quararex.tt.friend.protocol.FriendGroupListResponse;
import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.friend.protocol.FriendCountRecord;
import com.quararex.tt.friend.protocol.AddFriendRsp;
import com.quararex.tt.friend.protocol.BlackRsp;
import com.quararex.tt.friendmsg.handler.FriendPacketDecoder;
import com.quararex.tt.group.decode.GroupPacketDecoder;
import com.quararex.tt.makefriend.packet.MakeFriendPacketManager;
import com.quararex.tt.packet.FriendGroupInfo;
import com.quararex.tt.packet.AckPacket;
import com.quararex.tt.packet.ServerInfoPacket;
import com.quararex.tt.packet.StatusReportPacket;
import com.quararex.tt.packet.ShortReplyPacket;
import com.quararex.tt.packet.StatePacket;
import com.quararex.tt.packet.DetailedInfoPacket;
import com.quararex.tt.packet.TimestampPacket;
import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.packet.MessageEnvelope;
import com.quararex.tt.packet.SessionInfo;
import com.quararex.tt.packet.StatusFlagsPacket;
import com.quararex.tt.packet.FriendStatusPacket;
import com.quararex.tt.packet.FriendStatus;
import com.quararex.tt.packet.FriendRelationNotify;
import com.quararex.tt.packet.UserRecord;
import com.quararex.tt.packet.ItemListRecord;
import com.quararex.tt.packet.EntryListRecord;
import com.quararex.tt.packet.ItemDetailRecord;
import com.quararex.tt.newmessage.packet.FriendProtocolHandler;
import com.quararex.tt.newmessage.packet.PacketDecoder;
import com.quararex.tt.newmessage.packet.PublicPacketDecoder;
import com.quararex.tt.util.AppLogger;

import java.nio.ByteBuffer;

/**
 * Holds no state besides the header object, so one instance can serve many packets. Each call
 * decodes into that same header before anything is dispatched.
 */
public class DecodePacket {

    /**
     * Created once per instance and decoded into again on every call. The sub-decoders below
     * therefore receive this same PacketHeader instance each time, not a fresh header per packet.
     */
    private PacketHeader Header = new PacketHeader();

    /**
     * Declared with a void return type, so this is an ordinary method that shares the class name,
     * not a constructor. Callers create a DecodePacket and then call this with one complete
     * packet. Nothing is returned; the only outputs are the handler calls it makes.
     */
    public void DecodePacket(byte[] _data) {
        // wrap shares the caller's array instead of copying it, and starts at position zero with
        // big-endian byte order. Header and body decoding therefore read the caller's bytes in
        // sequence from the first byte.
        ByteBuffer bfData = ByteBuffer.wrap(_data);

        // Not inside a try block, unlike the body decodes below, so any exception thrown while
        // reading the header reaches the caller and no handler runs for that packet.
        Header.decode(bfData);

        // Logs only the command; the sub-command, which is tested first below, does not appear in
        // this line.
        AppLogger.debug("DecodePacket", "DecodePacket uCmd:" + Header.command);
        // The sub-command is checked before the command, so these four values win whatever the
        // command is. For example, a packet with command 2816 and sub-command 48 goes to
        // decodeServerPacket, not to case 2816 of the switch.
        if (Header.subCommand == 48) {
            // The header and the buffer, as header decoding left it, are handed over together so
            // the family decoder can read its own body layout from there.
            PacketDecoder.decodeServerPacket(Header, bfData);

        } else if (Header.subCommand == 54) {
            // Sub-commands 54 and 55 both go to GroupPacketDecoder, but through two separate entry
            // points, so each reads a different body.
            GroupPacketDecoder.decodeManagerPacket(Header, bfData);
        } else if (Header.subCommand == 55) {
            GroupPacketDecoder.decodeMessagePacket(Header, bfData);
        } else if (Header.subCommand == 56) {
            PublicPacketDecoder.decodePacket(Header, bfData);
        } else {
            // sub-command 0 and 32 select which handler receives the response
            switch (Header.command) {
            	
                // Decoding is the only step in this case and in cases 6 and 1. The decoded object
                // is a local variable that no call below receives, and a decode failure is only
                // logged.
                case 5: {
                    DetailedInfoPacket cmdInfo = new DetailedInfoPacket();
                    try {
                    	cmdInfo.decode(bfData);
                    } catch (Exception e) {
                        // Each case logs a fixed text plus the exception message. That text, not
                        // the numeric command, is what identifies the failing case in the log.
                        AppLogger.error("DecodePacket","ePacketType.CMD_MSG " + e.getMessage());
                    }
                    break;
                }

                case 1040: {
                    AckPacket cmdInfo = new AckPacket();
                    try {
                    	cmdInfo.decode(bfData);                      
                    } catch (Exception e) {
                        AppLogger.error("DecodePacket"," ePacketType.CMD_KICK_OUT " + e.getMessage());
                    }                
                    // Sits outside the try, so KickOutProvider is notified even when decode threw.
                    // In that case it receives an AckPacket holding only what was read before the
                    // failure.
                    KickOutProvider.onKickOutNotify(cmdInfo);
                    break;
                }
                
                case 6: {
                    
                    TimestampPacket timestampPacket  = new TimestampPacket();
                    try {
                    	timestampPacket.decode(bfData);
                    } catch (Exception e) {
                        AppLogger.error("DecodePacket","ePacketType.CMD_MSG_RECEIPT " + e.getMessage());
                    }
                    break;
                }

                case 1: {
                    ServerInfoPacket cmdLogin = new ServerInfoPacket();
                    try {
                    	cmdLogin.decode(bfData);
                    } catch (Exception e) {
                        AppLogger.error("DecodePacket"," ePacketType.CMD_LOGIN " + e.getMessage());
                    }
                    break;
                }

                case 2816: {
                    FriendStatusPacket cmdInfo  = new FriendStatusPacket();
					try {
						cmdInfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket"," ePacketType.CMD_GET_FRILIST " + ce.getMessage());
					}
			        // The count and the list are passed as separate arguments taken straight from
			        // the decoded object. After a failed decode, they carry whatever the object
			        // held at that point.
			        SndaTTService.msgCenter.OnGetOnLineFriList(cmdInfo.friendCount, cmdInfo.friends);
                    break;
                }
                case 2817: {
                    FriendStatus cmdInfo = new FriendStatus();
                    try {
                    	cmdInfo.decode(bfData);
                    } catch (Exception ce) {
                        AppLogger.error("DecodePacket"," ePacketType.CMD_CHANGE_STATUS " + ce.getMessage());
                    }             
                    // FriStatusNty receives the whole FriendStatus object, whereas the
                    // neighbouring cases unpack fields before their calls.
                    SndaTTService.msgCenter.FriStatusNty(cmdInfo);
                    break;
                }
                case 2818: {
                    FriendRelationNotify cmdInfo = new FriendRelationNotify();
                    
                    try {
                    	cmdInfo.decode(bfData);
                    } catch (Exception ce) {
                        AppLogger.error("DecodePacket"," ePacketType.CMD_FRIEND_REALATION_NTY " + ce.getMessage());
                    }
                    // Four fields are unpacked in this order for FriRelationNty. Changing the call
                    // means keeping that parameter order, and after a failed decode these fields
                    // hold whatever the object had.
                    SndaTTService.msgCenter.FriRelationNty(cmdInfo.relationType, cmdInfo.friendCount, cmdInfo.friends, cmdInfo.timestamp);
                    break;
                }
                
                
                case 3083 : {
                	// The six user-detail cases (3083, 3075, 3077, 3085, 3079, 3080) all begin
                	// with this check. When the center reports disabled, the case breaks before
                	// reading the body, so those bytes stay unread and nothing is dispatched. The
                	// picture cases from 3093 on have no such check.
                	if(false == SndaTTService.userDetailsCenter.isEnable()) {
                		break;
                	}
                	
                    ItemDetailRecord cmdUserDetail = new ItemDetailRecord();
                    try {
                    	// This body type reads with readFrom rather than decode, as do UserRecord,
                    	// ItemListRecord and EntryListRecord below.
                    	cmdUserDetail.readFrom(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket"," ePacketType.CMD_GET_USER_INFO_RSP " + ce.getMessage());
					}
                    // Only sub-commands 0 and 32 reach a handler. For example, sub-command 16 with
                    // command 3083 decodes the body and then drops it. Here, 32 goes to
                    // MakeFriendPacketManager instead of the mfNetCenter used by the neighbouring
                    // cases.
                    if (Header.subCommand == 0) {
                        SndaTTService.msgCenter.OnGetUserInfoRsp(cmdUserDetail);
                    }
                    else if (Header.subCommand == 32) {
                        MakeFriendPacketManager.sendFriendSyncRsp(cmdUserDetail);
                    }
                    break;
                }
                case 3075 : {
                	if(false == SndaTTService.userDetailsCenter.isEnable()) {
                		break;
                	}
                	
                    UserRecord cgi = new UserRecord();
                    try {
                    	cgi.readFrom(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket"," ePacketType.CMD_GET_CGI_SVR_ADDR_RSP " + ce.getMessage());
					}
                    if (Header.subCommand == 0) {
                        // Both targets use the same method name, onGetCgiSvrAddrRsp, but live on
                        // different centers: msgCenter for sub-command 0 and mfNetCenter for 32.
                        SndaTTService.msgCenter.onGetCgiSvrAddrRsp(cgi);
                    }
                    else if (Header.subCommand == 32) {
                        SndaTTService.mfNetCenter.onGetCgiSvrAddrRsp(cgi);
                    }
                    break;
                }

                case 3077 : {
                	if(false == SndaTTService.userDetailsCenter.isEnable()) {
                		break;
                	}
                	
                    // Same gate, decode and route shape as 3075: sub-command 0 goes to msgCenter
                    // and 32 to mfNetCenter. Cases 3085, 3079 and 3080 below follow it too, each
                    // with its own body type.
                    FriendGroupInfo cmdTokenInfo = new FriendGroupInfo();
                    try {
                    	cmdTokenInfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket"," ePacketType.CMD_GET_USER_INFO_TOKEN_RSP " + ce.getMessage());
					}
                    if (Header.subCommand == 0) {
                        SndaTTService.msgCenter.OnGetUserTokenRsp(cmdTokenInfo);
                    }
                    else if (Header.subCommand == 32) {
                        SndaTTService.mfNetCenter.OnGetUserTokenRsp(cmdTokenInfo);
                    }
                    break;
                }

                case 3085 : {
                	if(false == SndaTTService.userDetailsCenter.isEnable()) {
                		break;
                	}
                	
                    ShortReplyPacket bodyRsp = new ShortReplyPacket();
                    try {
                    	bodyRsp.decode(bfData);
                    } catch (Exception ce) {
                        AppLogger.error("DecodePacket"," ePacketType.CMD_MODIFY_USER_HEADPIC_RSP " + ce.getMessage());
                    }
                    if (Header.subCommand == 0) {
                        SndaTTService.msgCenter.OnModifyUserPicRsp(bodyRsp);
                    }
                    else if (Header.subCommand == 32) {
                        SndaTTService.mfNetCenter.OnModifyUserPicRsp(bodyRsp);
                    }
                    break;
                }

                case 3079 : {
                	if(false == SndaTTService.userDetailsCenter.isEnable()) {
                		break;
                	}
                	
                    StatePacket cmdRsp = new StatePacket();
                    try {
                    	cmdRsp.decode(bfData);
                    } catch (Exception ce) {
                        AppLogger.error("DecodePacket"," ePacketType.CMD_MODIFY_USER_SIGN_RSP " + ce.getMessage());
                    }
                    if (Header.subCommand == 0) {
                        SndaTTService.msgCenter.OnModifyUserSignRsp(cmdRsp);
                    }
                    else if (Header.subCommand == 32) {
                        SndaTTService.mfNetCenter.OnModifyUserSignRsp(cmdRsp);
                    }
                    break;
                }

                case 3080 : {
                	if(false == SndaTTService.userDetailsCenter.isEnable()) {
                		break;
                	}
                	
                    SessionInfo cmdInfo = new SessionInfo();
                    try {
                    	cmdInfo.decode(bfData);
                    } catch (Exception ce) {
                        AppLogger.error("DecodePacket"," ePacketType.CMD_USER_INFO_CAHNGE_NTY " + ce.getMessage());
                    }
                    if (Header.subCommand == 0) {
                        SndaTTService.msgCenter.OnUserInfoChangeNtf(cmdInfo);
                    }
                    else if (Header.subCommand == 32) {
                        SndaTTService.mfNetCenter.OnUserInfoChangeNtf(cmdInfo);
                    }
                    break;
                }

                // Picture cases 3093 to 3099 skip the user-details check and send sub-command 0 to
                // userPicNetCenter. Here, 32 goes to MakeFriendPacketManager, while 3095, 3097 and
                // 3099 send 32 to mfNetCenter.
                case 3093: {
                    ItemListRecord cmdIfo = new ItemListRecord();
                    try {
                    	cmdIfo.readFrom(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket"," ePacketType.CMD_GET_DEFAULT_PIC_TOKEN_RSP " + ce.getMessage());
					}

                    if (Header.subCommand == 0) {
                        SndaTTService.userPicNetCenter.OnGetDefaultPicTokenRsp(cmdIfo);
                    }
                    else if (Header.subCommand == 32) {
                        MakeFriendPacketManager.sendFriendQueryNtf(cmdIfo);
                    }
                    break;
                }

                case 3095: {
                    // Between the three picture cases below, only the body type and the handler
                    // names differ. Each decoded object is dispatched even if its decode threw.
                    StatusFlagsPacket cmdIfo = new StatusFlagsPacket();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket"," ePacketType.CMD_DEL_PIC_RSP " + ce.getMessage());
					}
					
                    if (Header.subCommand == 0) {
                        SndaTTService.userPicNetCenter.OnDelPicPacketRsp(cmdIfo);
                    }
                    else if (Header.subCommand == 32) {
                        SndaTTService.mfNetCenter.OnDelPicPacketRsp(cmdIfo);
                    }

                    break;
                }

                case 3097: {
                    StatusReportPacket cmdIfo = new StatusReportPacket();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket"," ePacketType.CMD_MODIFY_PIC_EX_RSP " + ce.getMessage());
					}
                    if (Header.subCommand == 0) {
                        SndaTTService.userPicNetCenter.OnModifyPicExRsp(cmdIfo);
                    }
                    else if (Header.subCommand == 32) {
                        SndaTTService.mfNetCenter.OnModifyPicExRsp(cmdIfo);
                    }

                    break;
                }

                case 3099: {
                    EntryListRecord cmdIfo = new EntryListRecord();
                    try {
                    	cmdIfo.readFrom(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket"," ePacketType.CMD_GET_PIC_LIST_RSP " + ce.getMessage());
					}
                    if (Header.subCommand == 0) {
                        SndaTTService.userPicNetCenter.OnGetPicListRsp(cmdIfo);
                    }
                    else if (Header.subCommand == 32) {
                        SndaTTService.mfNetCenter.OnGetPicListRsp(cmdIfo);
                    }

                    break;
                }
                
                case 3202: {
                	MessageEnvelope cmdSysMessage = new MessageEnvelope();
                    try {
						// Unlike the other cases, this one checks decode's boolean result and
						// dispatches only on true. The dispatch also sits inside the try, so an
						// exception thrown by decode, or by onSystemMessageNty itself, is caught
						// and logged here instead of reaching the caller.
						boolean bRet = cmdSysMessage.decode(bfData);
						if (bRet == true) {
							SndaTTService.msgCenter.onSystemMessageNty(cmdSysMessage);
						}
						else {
							 AppLogger.error("DecodePacket","ePacketType.CMD_SYSMSG_NTY Decode Error");
						}
                    } catch (Exception ce) {
                        AppLogger.error("DecodePacket","ePacketType.CMD_SYSTEM_MESSAGE_NTY " + ce.getMessage());
                    }
                    break;
                }
                case 4098 : {
                    // From here on, most cases call their handler unconditionally after the try,
                    // with no sub-command check. A failed decode therefore still dispatches the
                    // partly filled object, and any sub-command value reaches the same handler.
                    FriendStatusRecord cmdIfo = new FriendStatusRecord();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket","eFriendPacketType.CMD_FRIEND_REGISTER_RSP " + ce.getMessage());
					}
					
                    MakeFriendPacketManager.sendGetFriendInfoRsp(cmdIfo);
                    break;
                }
                case 4100 :{
                    FriendInfoRsp cmdIfo = new FriendInfoRsp();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket"," ePacketType.CMD_FRIEND_LOGIN_RSP " + ce.getMessage());
					}

                    MakeFriendPacketManager.sendUserCardRsp(cmdIfo);

                    break;
                }
                case 4102 :{
                    FriendOptionalRecord cmdIfo = new FriendOptionalRecord();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket","eFriendPacketType.CMD_FRIEND_UNREGISTER_RSP " + ce.getMessage());
					}

                    // friendMsgCenter receives the object here and in cases 4107, 4142, 4161,
                    // 4163, 4166, 4165 and 4168. The other cases in this stretch, apart from 3091,
                    // go to MakeFriendPacketManager.
                    SndaTTService.friendMsgCenter.onFriendUnRegisterRsp(cmdIfo);

                    break;
                }
                case 4105 :{
                    FriendFlagRecord cmdIfo = new FriendFlagRecord();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket","eFriendPacketType.CMD_FRIEND_STATUS_NTF " + ce.getMessage());
					}

                    MakeFriendPacketManager.sendFriendDeleteNtf(cmdIfo);

                    break;
                }
                case 4107 :{
                    FriendIdRecord cmdIfo = new FriendIdRecord();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket","eFriendPacketType.CMD_REPORT_BLACKUSER_RSP " + ce.getMessage());
					}

                    SndaTTService.friendMsgCenter.onReportFriendRsp(cmdIfo);

                    break;
                }
                case 4152 :{
                    FriendRecommendResponse cmdIfo = new FriendRecommendResponse();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket","eFriendPacketType.CMD_GET_USER_STATUS_RSP " + ce.getMessage());
					}

                    MakeFriendPacketManager.sendBlockRsp(cmdIfo);

                    break;
                }

                // Case labels are not in numeric order: 3101, 3087 and 3091 sit among the
                // 4000-range cases. This has no effect on dispatch, since the switch matches by
                // value.
                case 3101 :{
                    FriendTimeRangeRecord cmdIfo = new FriendTimeRangeRecord();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket","eFriendPacketType.CMD_GET_APPLIST_RSP " + ce.getMessage());
					}

                    MakeFriendPacketManager.sendFriendListRsp(cmdIfo);

                    break;
                }
                case 4131: {
                    AddFriendRsp cmdIfo = new AddFriendRsp();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket","ePacketType.CMD_ADD_FRIEND_RSP " + ce.getMessage());
					}

                    MakeFriendPacketManager.sendFocusRsp(cmdIfo);

                    break;
                }
                case 4135: {
                    BlackRsp cmdIfo = new BlackRsp();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket","ePacketType.CMD_DEL_FRIEND_RSP " + ce.getMessage());
					}

                    MakeFriendPacketManager.sendBlackRsp(cmdIfo);

                    break;
                }
                case 3087 :{
                    FriendOptionRecord cmdIfo = new FriendOptionRecord();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket","eFriendPacketType.CMD_GETFRIEND_RSP " + ce.getMessage());
					}
					
                    MakeFriendPacketManager.sendSearchRsp(cmdIfo);

                    break;
                }
                case 4137 :{
                    FriendGroupResponse cmdIfo = new FriendGroupResponse();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						// This log text is shared with cases 3087 and 3091 (and 4147 shares with
						// 4149, 4165 with 4168), so the exception message is what separates them
						// in the log.
						AppLogger.error("DecodePacket","eFriendPacketType.CMD_GETFRIEND_RSP " + ce.getMessage());
					}
					
                    MakeFriendPacketManager.sendBlackListRsp(cmdIfo);

                    break;
                }

                case 3091: {
                    FriendDetailListResponse cmdIfo = new FriendDetailListResponse();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket","eFriendPacketType.CMD_GETFRIEND_RSP " + ce.getMessage());
					}
		
			        // The only case after 3202 that branches on sub-command: 0 goes to
			        // FriendProtocolHandler, 32 to MakeFriendPacketManager, and any other value
			        // decodes and then drops the body.
			        if (Header.subCommand == 0) {
                        FriendProtocolHandler.onRecvGetTelFriendDetailInfo(cmdIfo);
                    }
                    else if (Header.subCommand == 32) {
                        MakeFriendPacketManager.sendUserInfoRsp(cmdIfo);
                    }

                    break;
                }

                case 4142: {
                    FriendOperationResult cmdIfo = new FriendOperationResult();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket","ePacketType.CMD_MAKE_FRIEND_RSP " + ce.getMessage());
					}
                    SndaTTService.friendMsgCenter.onMakeFriendRsp(cmdIfo);

                    break;
                }

                case 4145: {
                    FriendApplyRecord cmdIfo = new FriendApplyRecord();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket","eFriendPacketType.CMD_ADD_FRIEND_EX_RSP " + ce.getMessage());
					}
                    MakeFriendPacketManager.sendCommonRsp(cmdIfo);

                    break;
                }
                case 4147: {
                    FriendCountRecord cmdIfo = new FriendCountRecord();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket","eFriendPacketType.CMD_DEL_FRIEND_EX_RSP " + ce.getMessage());
					}
                    MakeFriendPacketManager.sendCallbackRsp(cmdIfo);
			        break;
                }
                case 4149: {
                    FriendGroupListResponse cmdIfo = new FriendGroupListResponse();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket","eFriendPacketType.CMD_DEL_FRIEND_EX_RSP " + ce.getMessage());
					}
                    MakeFriendPacketManager.sendFocusListRsp(cmdIfo);

			        break;
                }
                case 4138: {
                    FriendExtendedRecord cmdIfo = new FriendExtendedRecord();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket","CMD_FRIEND_RELATION_NTY " + ce.getMessage());
					}
                    MakeFriendPacketManager.sendFriendChangeNtf(cmdIfo);

                    break ;
                }
                case 4108: {
                    FriendIdentityWrapper cmdIfo = new FriendIdentityWrapper();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket","eFriendPacketType.CMD_FRIEND_STATUS_EX_NTF " + ce.getMessage());
					}
                    MakeFriendPacketManager.sendFriendStatusNtf(cmdIfo);

                    break;
                }
                
                case 4161: {
                    FriendRelationResponse cmdIfo = new FriendRelationResponse();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket","ePacketType.CMD_PROPS_CANCELRSP,CMD_PROPS_USERSP" + ce.getMessage());
					}
                    // The props handlers on friendMsgCenter, here and in the next four cases, get
                    // the decoded object directly, with no sub-command check and no regard to
                    // decode failure.
                    SndaTTService.friendMsgCenter.onPropsOptRsp(cmdIfo);
                    break;
                }
                case 4163: {
                    FriendSettingResponse cmdIfo = new FriendSettingResponse();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket","eFriendPacketType.CMD_PROPS_OPTCANCEL_RSP" + ce.getMessage());
					}
                    SndaTTService.friendMsgCenter.onPropsOptCancelRsp(cmdIfo);
                	break;
                }
                case 4166: {
                	// Logged at error level before decoding, so every arrival of this command
                	// writes an error entry, even when decoding succeeds.
                	AppLogger.error("DecodePacket","ePacketType.CMD_PROPSUPDATE_NTY ");
                	FriendRequestBatch cmdIfo = new FriendRequestBatch();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket","ePacketType.CMD_PROPSUPDATE_NTY " + ce.getMessage());
					}
                    SndaTTService.friendMsgCenter.onPropsUpdateNty(cmdIfo);
			        break;
                }
                case 4165: {
                	FriendSuggestionResponse cmdIfo = new FriendSuggestionResponse();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket","ePacketType.CMD_GETPROPSLIST_RSP " + ce.getMessage());
					}
					
                    SndaTTService.friendMsgCenter.onGetPropsListRsp(cmdIfo);
			        break;
                }
                case 4168: {
                	FriendSearchResponse cmdIfo = new FriendSearchResponse();
                    try {
                    	cmdIfo.decode(bfData);
					} catch (Exception ce) {
						AppLogger.error("DecodePacket","ePacketType.CMD_GETPROPSLIST_RSP " + ce.getMessage());
					}
					
                    SndaTTService.friendMsgCenter.onGetPropsInfoListRsp(cmdIfo);
			        break;
                }

	            default :
	            {
	            	// Any command without a case lands here, as long as its sub-command is not 48,
	            	// 54, 55 or 56. FriendPacketDecoder gets the shared header and the buffer as
	            	// header decoding left it. Adding a case above for a command it currently
	            	// handles would take that command away from it.
	            	FriendPacketDecoder.decodePacket(Header, bfData);
			    	break;
	            }
	        }
		}
     }
}

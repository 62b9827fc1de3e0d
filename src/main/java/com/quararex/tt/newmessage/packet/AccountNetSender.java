/*
 * Builds outgoing requests and sends them, and passes decoded incoming responses on to dispatchers
 * that run elsewhere. Each send method fills a request object, allocates a ByteBuffer of exactly
 * the size the request reports, serializes into it and hands the backing array to NetWork.
 * sendDisconnectMsgSvrReq and sendConnectMsgSvrReq send through ETMsgclientsend; the rest use
 * ETclientsend. Each receive method logs the fields, wraps the object in a Bundle under a fixed
 * key and posts it with a fixed numeric id, mostly through HandlerMsgDispatcher. The class keeps
 * no state of its own: the sender id is read from MessageInterface or AccountModule on each call.
 */
package com.quararex.tt.newmessage.packet;

import android.os.Bundle;

import com.quararex.tt.chat.module.ChatDispatcher;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.friend.protocol.FriendMessageList;
import com.quararex.tt.friend.protocol.FriendOptionRecord;
import com.quararex.tt.friend.protocol.SendFriendMessageRequest;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.account.HandlerMsgDispatcher;
import com.quararex.tt.newmessage.account.PicHandler;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet2.DeleteRequest;
import com.quararex.tt.newmessage.packet2.GroupNoticeReq;
import com.quararex.tt.newmessage.packet2.GroupState;
import com.quararex.tt.newmessage.packet2.HeartbeatRequest;
import com.quararex.tt.newmessage.packet2.MessageInfo;
import com.quararex.tt.newmessage.packet2.MessageMeta;
import com.quararex.tt.newmessage.packet2.MessageRecord;
import com.quararex.tt.newmessage.packet2.MsgRecord;
import com.quararex.tt.newmessage.packet2.PagedList;
import com.quararex.tt.newmessage.packet2.PairReq;
import com.quararex.tt.newmessage.packet2.ProfileUpdateRequest;
import com.quararex.tt.newmessage.packet2.ReadReceiptRequest;
import com.quararex.tt.newmessage.packet2.RecordRequest;
import com.quararex.tt.newmessage.packet2.SessionAck;
import com.quararex.tt.newmessage.packet2.SessionCloseReq;
import com.quararex.tt.newmessage.packet2.SessionCtrlNtf;
import com.quararex.tt.newmessage.packet2.SimpleRequest;
import com.quararex.tt.newmessage.packet2.TextPacketReq;
import com.quararex.tt.newmessage.packet2.TimeRange;
import com.quararex.tt.newmessage.packet2.TripleRsp;
import com.quararex.tt.newmessage.packet2.UserStatusReq;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.util.AppLogger;

import java.nio.ByteBuffer;

public class AccountNetSender {

	/**
	 * The id is not stored on req but passed to writeTo, which serializes it together with the
	 * request; req must be non-null because its fields are read for the log before anything is
	 * sent.
	 */
	public static void sendMsgLoginReq(ProfileUpdateRequest req,long id){

		AppLogger.debug("TTAccountNetWork", "sendMsgLoginReq uId = " + id + " muTransId = " + req.uin + " muAccountType = " + req.type
				+ " mszAccount = " + req.title
				+ " muUserType = " + req.timestamp + " muClientVer = " + req.flagA
				+ " muSourceType = " + req.flagB + " mstrLoginInfo = " + req.url
				+ " mstrNetInfo = " + req.code );
		
		int length = req.getSize() ;
		ByteBuffer buf = ByteBuffer.allocate(length) ;
		req.writeTo(buf, id) ;
		
		// The buffer was freshly allocated and never flipped, so buf.limit() still equals the
		// capacity from getSize. Writing only advances the position, so exactly getSize() bytes
		// are sent even if writeTo wrote fewer; the same holds for every send in this class.
		NetWork.ETclientsend(buf.array(), buf.limit()) ;
		
		// clear only resets position and limit, and the buffer is dropped right after, so this
		// changes nothing about the bytes already handed to the send call.
		buf.clear() ;
		
	}
	
	
	/**
	 * Receivers do no work here beyond logging; they post to the handler side, so the key and id
	 * must match what the handler reads, here "transfer_data" with id 3.
	 */
	public static void onMsgLoginRsp(MessageRecord rsp){
		
		AppLogger.debug("TTAccountNetWork", "receiveMsgLoginRsp muTransId = " + rsp.id + " muLoginResult = " + rsp.type
				+ " muUserId = " + rsp.userId + " muAccountType = " + rsp.version
				+ " muPhoneId = " + rsp.seqId + " muLoginFlag = " + rsp.status
				+ " mnPhoneType = " + rsp.text);
		
		Bundle bundle = new Bundle() ;
		bundle.putSerializable("transfer_data", rsp);
		
		HandlerMsgDispatcher.send(3, bundle);
	}
	
	
	public static void sendBindAccountNtf(int nBindType){
		
		AppLogger.debug("TTAccountNetWork", "sendBindAccountNtf nBindType = " + nBindType) ;
		
		UserStatusReq req = new UserStatusReq() ;	
		
		// sessionId is fixed at 0 and the caller's nBindType goes into state.
		req.sessionId = 0 ;
		// userId is read from MessageInterface.getSelfImid() at send time; the same call fills
		// userId in most requests below.
		req.userId = MessageInterface.getSelfImid() ;
		req.state = nBindType ;
		
		int length = req.size() ;
		ByteBuffer buf = ByteBuffer.allocate(length);
		req.write(buf) ;
		NetWork.ETclientsend(buf.array(), buf.limit()) ;
		
		buf.clear() ;
	}
	
	
	public static void onLoginStatusFlagNty(MessageMeta ntf){		
	
		AppLogger.debug("TTAccountNetWork", "onMuLoginStatusFlagNty() muUserId = " + ntf.id + " muOnline = " + ntf.kind
				+ " muFlag = " + ntf.flagA + " muOSType = " + ntf.flagB 
				+ " mstrLoginInfo = " + ntf.text) ;
		
		Bundle bundle = new Bundle() ;
		bundle.putSerializable("event", ntf);
		
		// Uses the same id 28673 and key "event" as onGetThirdInfoRsp, so whatever handles 28673
		// receives either a MessageMeta or a PagedList under one key.
		HandlerMsgDispatcher.send(28673, bundle);
		
		
	}
	
	
	public static void onConnectMsgSvrRsp(TimeRange rsp){
		
		AppLogger.debug("TTAccountNetWork", "connectMsgSvrRsp muUserId = " + rsp.start
				+ " muLoginResult = " + rsp.result + " mServerTime = " + rsp.end);
		
		Bundle bundle = new Bundle() ;
		bundle.putSerializable("rsp", rsp);
		
		HandlerMsgDispatcher.send(10, bundle);
	}
	
	public static void onGetWebUrlRsp(MessageInfo message){
		
		AppLogger.debug("TTAccountNetWork", "revGetWebUrlRsp result = " + message.kind
				+ " userid = " + message.id
				+ " srvtype = " + message.type
				+ " ostype = " + message.flag
				+ " addr = " + message.text
				+ " session = " + message.timestamp);
		
		Bundle bundle = new Bundle() ;
		// The "rsp" bundle is used only for type 0; for type 1 or 2 a separate bundle is built
		// instead.
		bundle.putSerializable("rsp", message);
		// Routing depends on message.type: for example, type 0 goes to PicHandler with id 12293,
		// type 2 goes to ChatDispatcher with id 16, and a type such as 5 is logged and then
		// dropped with nothing posted.
		if(message.type == 0){
			PicHandler.sendPicMessage(12293, bundle);
		}else if(message.type == 1 || message.type == 2){
			// The chat side gets its own Bundle because it reads the key "protocol", not "rsp".
			Bundle chatBundle = new Bundle();
			chatBundle.putSerializable("protocol", message);
			ChatDispatcher
				.sendMessage(16, chatBundle);
		}
		
	}
	
	public static void sendRegReq(GroupNoticeReq req){

		
		
		// A null request is only logged; nothing is sent and the caller gets no signal.
		if(req == null)
			AppLogger.error("TTAccountNetWork", "sendRegReq is null");
		else{
			AppLogger.debug("TTAccountNetWork", "sendRegReq muTransId = " + req.id + " mnSourceType = " + req.type
					+ " mstrAccount = " + req.title + " mnClientVer = " + req.flag
					+ " mnChannelType = " + req.level
					);
			
			int length = req.size() ;
			ByteBuffer buf = ByteBuffer.allocate(length) ;
			req.write(buf) ;
			
			NetWork.ETclientsend(buf.array(), buf.limit()) ;
			
			buf.clear() ;	
		}		
	}
	
	
	public static void onRegRsp(MsgRecord record){
		
		AppLogger.debug("TTAccountNetWork", "receiveRegRsp muResult = " + record.type + " muTransId = " + record.msgId
				+ " muIMId = " +record.time
				+ " muNewUser = " + record.status );
		
		Bundle bundle = new Bundle() ;
		bundle.putSerializable("transfer_data", record);
		
		HandlerMsgDispatcher.send(8, bundle);
		
	}
	
	
	public static void onSessionCtrlNtf(SessionCtrlNtf ntf, boolean bTTCM){
		
		AppLogger.debug("TTAccountNetWork", "onSessionCtrlNtf ntf = " + ntf.toString() + " bTTCM = " + bTTCM);
		
		Bundle bundle = new Bundle() ;
		bundle.putSerializable("ntf", ntf);
		// bTTCM travels beside the notification as a separate boolean under its own key, since it
		// is not a field of SessionCtrlNtf.
		bundle.putBoolean("bTTCM", bTTCM);
		
		HandlerMsgDispatcher.send(11, bundle);
	}
	
	public static void onQrLoginRsp(GroupState rsp){
		
		AppLogger.debug("TTAccountNetWork", "revQrLoginRsp muTransId = " + rsp.groupId + " muUserid = " + rsp.userId
				+ " muResult = " + rsp.count + " muErrCode = " + rsp.unread
				+ " muSourceId = " + rsp.flag + " muSessionId = " + rsp.time);
		
		Bundle bundle = new Bundle() ;
		bundle.putSerializable("rsp", rsp);
		
		HandlerMsgDispatcher.send(17, bundle);
	}
	
	public static void onGetThirdTokenRsp(SessionAck rsp){
		
		AppLogger.debug("TTAccountNetWork", "revGetThirdTokenRsp muTransId = " + rsp.sessionId 
				+ " muUserId = " + rsp.peerId
				+ " muSouceType = " + rsp.code );
		
		Bundle bundle = new Bundle() ;
		bundle.putSerializable("rsp", rsp);
		
		HandlerMsgDispatcher.send(15, bundle);
	}
	
	public static void onGetMsgSvrTokenRsp(TripleRsp rsp){
		
		AppLogger.debug("TTAccountNetWork", "getMsgSvrTokenRsp muUserId = " + rsp.userId);
		
		Bundle bundle = new Bundle() ;
		bundle.putSerializable("rsp", rsp);
		
		HandlerMsgDispatcher.send(9, bundle);
	}
	
	/**
	 * setnum must be non-null because its count is read for the log before the request is built.
	 * The method returns true on every path, whatever the send does.
	 */
	public static boolean sendSetUserInfoReq(byte aSessionId, FriendMessageList setnum){
		
		AppLogger.debug("TTAccountNetWork", "setUserInfoReq aSessionId = " + aSessionId 
				+ " setnum = " + setnum.count);
		
		SendFriendMessageRequest req = new SendFriendMessageRequest();
		req.uin = MessageInterface.getSelfImid() ;
		req.type = aSessionId;
		req.payload = setnum;
		
		int length = req.getSize() ;
		ByteBuffer buf = ByteBuffer.allocate(length) ;
		
		// Unlike the other senders, this one serializes with encode and passes an explicit short
		// value, 48, along with the buffer.
		req.encode(buf, (short) 48);
		
		NetWork.ETclientsend(buf.array(), buf.limit()) ;
		
		buf.clear() ;
		
		return true;
	}
	
	public static void onSetUserInfoRsp(FriendOptionRecord rsp){
		
		AppLogger.debug("TTAccountNetWork", "onSetUserInfoRsp uIMId = " + rsp.uin + " uResult = " + rsp.type
				+ " uSession = " + rsp.subType);
		
		Bundle bundle = new Bundle() ;
		bundle.putSerializable("rsp", rsp);
		
		HandlerMsgDispatcher.send(8234, bundle);
	}
	
	/**
	 * 获取第三方帐号信息
	 */
	public static void sendGetThirdInfoReq(long uTransId){
		
		AppLogger.debug("TTAccountNetWork", "getThirdInfoReq uTransId = " + uTransId);
		// The transaction id goes into peerId and the sender's id into userId.
		HeartbeatRequest req = new HeartbeatRequest() ;
		req.peerId = uTransId ;
		req.userId = MessageInterface.getSelfImid() ;	
		
		int length = req.getSize() ;
		ByteBuffer buf = ByteBuffer.allocate(length) ;
		req.writeTo(buf) ;
		
		NetWork.ETclientsend(buf.array(), buf.limit()) ;
		
		buf.clear() ;
		
	}
	
	public static void onGetThirdInfoRsp(PagedList rsp){
		
		AppLogger.debug("TTAccountNetWork", "getThirdInfoRsp result = " + rsp.flags
				+ " transid = " + rsp.lastSeq
				+ " muImid = " + rsp.cursor
				+ " muAccountNum = " + rsp.itemCount);
		
		// The loop trusts itemCount, so items must hold at least that many entries. Null
		// entries are only logged, and the packet is dispatched whatever they contain.
		if(rsp.itemCount != 0){
			// With itemCount 3, for example, items[0] to items[2] are each logged, or reported as
			// null.
			for(int i=0 ; i<rsp.itemCount ; i++){
				if(rsp.items[i] != null){
					
					AppLogger.debug("TTAccountNetWork", "AccountInfo account_type = " + rsp.items[i].index
							+ " mszAccount = " + rsp.items[i].name + " mszAccountInfo = " + rsp.items[i].value);
				}else{
					AppLogger.error("TTAccountNetWork", "AccountInfo == null");
				}
			}
		}
		
		Bundle bundle = new Bundle() ;
		bundle.putSerializable("event", rsp);
		
		// The whole PagedList is posted even when itemCount is 0 or some entries were null.
		HandlerMsgDispatcher.send(28673, bundle);
		
	}
	
	public static void sendDisconnectMsgSvrReq(int uId, int nToken){
		
		AppLogger.debug("TTAccountNetWork", "disConnectMsgSvrReq");
		
		DeleteRequest req = new DeleteRequest() ;
		
		req.userId = MessageInterface.getSelfImid() ;
		// uId is stored in count and nToken in version.
		req.count = uId;
		req.version = nToken;
		
		int length = req.getSize() ;
		ByteBuffer buf = ByteBuffer.allocate(length) ;
		req.writeTo(buf) ;
		
		// This goes out through ETMsgclientsend, the same path as sendConnectMsgSvrReq, not
		// ETclientsend.
		NetWork.ETMsgclientsend(buf.array(), buf.limit()) ;
		
		buf.clear() ;	
	
	}
	
	public static void sendGetThirdTokenReq(int nSouceType, long uSession){
		
		AppLogger.debug("TTAccountNetWork","sendGetThirdTokenReq nSouceType = " + nSouceType + " uSession = " + uSession);

		SessionCloseReq req = new SessionCloseReq() ;

		// Unlike most requests here, the sender is identified by getSelfImid rather than by
		// MessageInterface.getSelfImid().
		req.peerId = AccountModule.getInstance().getSelfImid() ;
		// nSouceType goes into reason and uSession into sessionId.
		req.reason = nSouceType ;
		req.sessionId = uSession ;

		int length = req.size() ;
		ByteBuffer buf = ByteBuffer.allocate(length) ;
		req.write(buf) ;

		NetWork.ETclientsend(buf.array(), buf.limit()) ;

		buf.clear() ;	
	}
	
	public static void sendGetWebUrlReq(int nSrvType, long a_Session){
		
		AppLogger.debug("TTAccountNetWork","sendGetWebUrlReq srvtype = " + nSrvType);
		RecordRequest req = new RecordRequest() ;
		req.type = nSrvType ;
		// subType carries the app version code from DataUtil, flag is fixed at 0 and the session
		// value goes into timestamp.
		req.subType = DataUtil.getAppVersionCode();
		// As in sendGetThirdTokenReq, the sender id comes from AccountModule here.
		req.userId = AccountModule.getInstance().getSelfImid() ;
		req.flag = 0;
		req.timestamp = a_Session ;

		int length = req.getSize() ;
		ByteBuffer buf = ByteBuffer.allocate(length) ;
		req.writeTo(buf) ;

		NetWork.ETclientsend(buf.array(), buf.limit()) ;

		buf.clear() ;	
	}
	
	public static void sendQrLoginReq(long uTransId, int nSourceId, long uSessionId,
								long uToken, String strTokenRef){
		
		AppLogger.debug("TTAccountNetWork","sendQrLoginReq uTransId = " + uTransId + " nSourceId = " + nSourceId
								+ " uSessionId = " + uSessionId);
		TextPacketReq req = new TextPacketReq() ;
		// uTransId goes into id, the source id into type, the session into time, the token into
		// seq and strTokenRef into text.
		req.id = uTransId ;
		req.userId = MessageInterface.getSelfImid() ;
		req.type = nSourceId;
		req.time = uSessionId;
		req.seq = uToken;
		req.text = strTokenRef;
		
		int length = req.size();
		ByteBuffer buf = ByteBuffer.allocate(length);
		req.write(buf);

		NetWork.ETclientsend(buf.array(), buf.limit());

		buf.clear();	
	}
	
	public static void sendConnectMsgSvrReq(long uToken, long uDevId1, long uDevId2, int nClientVer){
		
		AppLogger.debug("TTAccountNetWork", "connectMsgSvrReq uDevId1 = " + uDevId1 +" uDevId2 = " + uDevId2);
		
		ReadReceiptRequest req = new ReadReceiptRequest() ;
		req.userId = MessageInterface.getSelfImid() ;
		
		// The token goes into peerId, the two device ids into msgId and timestamp, and the client
		// version into version.
		req.peerId = uToken;
		req.msgId = uDevId1;
		req.timestamp = uDevId2;
		req.version = nClientVer;
		
		int length = req.getSize() ;
		ByteBuffer buf = ByteBuffer.allocate(length) ;
		req.writeTo(buf) ;
		
		// Sent through ETMsgclientsend, like sendDisconnectMsgSvrReq.
		NetWork.ETMsgclientsend(buf.array(), buf.limit()) ;
		
		buf.clear() ;
		
	}
	
	/**
	 * 向服务器发送登出消息
	 */
	public static void sendLogoutReq(long nIMId){
		
		AppLogger.debug("TTAccountNetWork", "sendLogoutReq" );
		
		SimpleRequest logoutReq = new SimpleRequest() ;
		// Unlike most senders, the user id comes from the nIMId argument rather than the current
		// self id; flags is fixed at 4.
		logoutReq.userId = nIMId ;
		logoutReq.flags = 4 ;
		
		int length = logoutReq.getSize() ;
		ByteBuffer buf = ByteBuffer.allocate(length) ;
		
		logoutReq.writeTo(buf) ;
		NetWork.ETclientsend(buf.array(), buf.limit()) ;
		
		buf.clear() ;
	}
	
	/**
	 * 获取服务器端MsgSvrToken
	 */
	public static void sendGetMsgSvrTokenReq(){
		
		AppLogger.debug("TTAccountNetWork","getMsgSvrToken");
		PairReq req = new PairReq() ;
		// Only userId is set; every other PairReq field keeps its default.
		req.userId = MessageInterface.getSelfImid() ;
		
		int length = req.size() ;
		ByteBuffer buf = ByteBuffer.allocate(length);
		req.write(buf) ;

		NetWork.ETclientsend(buf.array(), buf.limit()) ;

		buf.clear() ;

	}

}

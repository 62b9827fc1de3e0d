/*
 * Routes each Message posted to this Handler by its what code to one call on a static or singleton
 * module covering friend messages, sending and receipts, nearby people, focus and black requests,
 * make-friend accounts and call records. Arguments travel in the message's data Bundle under fixed
 * string keys that the posting side must use exactly. Most cases just unpack the Bundle and
 * forward the values. Cases 80 and 83 work as a pair: a successful send opens a transaction and
 * the matching receipt finishes it. Codes with no case are ignored.
 */
package com.quararex.tt.friendmsg.dataprovider;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quararex.tt.core.account.FriendManager;
import com.quararex.tt.friend.protocol.AddFriendRsp;
import com.quararex.tt.friend.protocol.BlackRsp;
import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.friend.protocol.FriendInfoRsp;
import com.quararex.tt.friend.protocol.FriendOptionRecord;
import com.quararex.tt.friend.protocol.FriendRecommendResponse;
import com.quararex.tt.friend.protocol.FriendStatusRecord;
import com.quararex.tt.friend.protocol.FriendTimeRangeRecord;
import com.quararex.tt.friendmsg.handler.FriendEventDispatcher;
import com.quararex.tt.friendmsg.handler.FriendMessageSender;
import com.quararex.tt.friendmsg.handler.FriendModule;
import com.quararex.tt.friendmsg.handler.FriendNearby;
import com.quararex.tt.friendmsg.handler.NearbyPeopleManager;
import com.quararex.tt.friendmsg.handler.NearbyQuery;
import com.quararex.tt.friendmsg.handler.TransactionManager;
import com.quararex.tt.friendmsg.packet.FriendLocationResponse;
import com.quararex.tt.friendmsg.packet.FriendListResponse;
import com.quararex.tt.friendmsg.packet.FriendGroupRequest;
import com.quararex.tt.friend.cache.CallLogEntity;
import com.quararex.tt.makefriend.MakeFriendAccountModule;
import com.quararex.tt.makefriend.MakeFriendUserInfoModule;
import com.quararex.tt.makefriend.YinyuanRecordModule;
import com.quararex.tt.makefriend.task.UserInfoTemplate;
import com.quararex.tt.util.AppLogger;

class FriendMsgHandler extends Handler {
	final FriendDBHandlerThread provider;
	
	
	/**
	 * The no-argument super() binds this Handler to the Looper of the thread that constructs it,
	 * so it must be created on the thread meant to run this work, and construction throws if that
	 * thread has no Looper.
	 */
	FriendMsgHandler(FriendDBHandlerThread handlerThread) {
		super();
		provider=handlerThread;
		
	}

	@Override
	public void handleMessage(Message msg) {
		
		// getData() returns an empty Bundle rather than null when none was attached, so a missing
		// key yields 0, false or null instead of failing here.
		Bundle bundle = msg.getData();
		// The whole switch is one scope, so locals declared in one case (uSndaId, nMsgType,
		// uStatus, index, count, nearbyPerson) are reused by later cases, and each case assigns
		// them before use.
		switch(msg.what){
		//message list
		case 17:
			// This case reads "uIndex" and "uCount", while case 84 reads "index" and "count" for
			// the same kind of paging values.
			int index = bundle.getInt("uIndex");
            int count = bundle.getInt("uCount");
            AppLogger.debug(FriendMsgDispatcher.logTag,"handleMessage Enter" + msg.what);
            FriendMessageProvider.getMessageList(index, count);
            AppLogger.debug(FriendMsgDispatcher.logTag,"handleMessage Exit" + msg.what);
            break;			
		case 18:
			long uSndaId = bundle.getLong("uSndaId");
			int nOffset=bundle.getInt("uIndex");
			int nCount=bundle.getInt("uCount");
			int nMsgType=bundle.getInt("nMsgType");
			FriendMessageProvider.getDetailMessageList(uSndaId,nOffset,nCount,nMsgType);
			break;
		case 24:
			// getSerializable returns null when "data0" is absent, and that null is passed on
			// unchecked.
			NearbyPersonRecord nearbyPerson=(NearbyPersonRecord)bundle.getSerializable("data0");
            FriendMessageProvider.writeMessage(nearbyPerson);
            break;
        //update someone's all messages' status
		case 25:
            uSndaId = bundle.getLong("uSndaId");
            nMsgType=bundle.getInt("nMsgType");
            int uStatus = bundle.getInt("uStatus");
            FriendMessageProvider.updateSomeOneMessageStatus(uSndaId, nMsgType, uStatus);
			break;
		//update all messages' status
		case 32:
            uStatus = bundle.getInt("uStatus");
            FriendMessageProvider.updateMessageStatus(uStatus);
            break;
		case 21:
            long uRowId = bundle.getLong("uRowId");
            FriendMessageProvider.deleteMessageByRowId(uRowId);
            break;			
		case 22:
            uSndaId = bundle.getLong("uSndaId");
            nMsgType=bundle.getInt("nMsgType");
            FriendMessageProvider.deleteMessagesBySndaId(uSndaId,nMsgType);
            break;												
		case 80:
			nearbyPerson = (NearbyPersonRecord) bundle.getSerializable("data0");			      	
			boolean bSucceed = FriendMessageSender.sendMessage(nearbyPerson);
			// A transaction is recorded only when the send succeeds, but the send result is
			// reported to listeners in both cases.
			if (bSucceed)
			{
				//添加到事务	
				TransactionManager.addTransactionWithData(nearbyPerson.sndaId, 1,
						65652, nearbyPerson);
			}
			//提示发送结果
			FriendEventDispatcher.notifySendResult(bSucceed, nearbyPerson);
		
			break;
		case 81:
			NearbyPersonRecord record = (NearbyPersonRecord) bundle.getSerializable("data0");
			FriendMessageSender.onRecvMessage(record);
			break;
		case 82:
			FriendGroupRequest receiptRecord = (FriendGroupRequest) bundle.getSerializable("data0");
			FriendMessageSender.sendMessageReceipt(receiptRecord);
			break;
		case 83:
			FriendGroupRequest friendNearbyReceiptRecord = (FriendGroupRequest) bundle.getSerializable("data0");
			// After the receipt is processed, the transaction is finished under the receipt's
			// groupId with the same second argument, 1, that case 80 used when it added the
			// transaction.
			FriendMessageSender.onRecvMessageReceipt(friendNearbyReceiptRecord);

			
			//完成事务
			TransactionManager.finishTransaction(friendNearbyReceiptRecord.groupId, 1);			
			break;
		case 84:
			index = bundle.getInt("index");
            count = bundle.getInt("count");
            FriendMessageSender.getMsgList(index, count);
			break;
		case 85:
			FriendListResponse friendMessageListRecord = (FriendListResponse) bundle.getSerializable("data0");
			FriendMessageSender.onMsgListRsp(friendMessageListRecord);
			break;
		case 96:
			NearbyQuery nearbyQuery = (NearbyQuery) bundle.getSerializable("data0");
			FriendNearby.queryNearbyPeople(nearbyQuery);
			break;
		case 97:
			// bundle.get returns a plain Object, so the cast alone checks the type and throws
			// ClassCastException if the sender stored something else.
			FriendLocationResponse personList = (FriendLocationResponse)bundle.get("data0");
			FriendNearby.onQueryNearbyPeopleRsp(personList);
			break;
		case 98:
			// The recent nearby list is read from the provider on this thread and then handed to
			// the dispatcher in the same step.
			FriendEventDispatcher.onEventGetRecentNearbyPeople(NearbyPeopleProvider.getRecentNearbyPeople());
			break;
		case 99:
		    // Code 99 stops the running nearby search and drops any pending query, while code 100
		    // only drops the pending query.
		    FriendNearby.cancelNearby();
		    FriendNearby.cancelPendingQuery();
		    break;
		case 100:
            FriendNearby.cancelPendingQuery();
            break;
		case 112: 
			long[] arrId = bundle.getLongArray("arrId");
			boolean bFinish = bundle.getBoolean("bFinish");
			NearbyPeopleManager.onUserBasicInfoList(arrId, bFinish);
			break;
		case 147: 
			// Codes 147, 148 and 150 only write an error-level log line and change no state.
			AppLogger.error(FriendMsgDispatcher.logTag,"handleMessage LOGIC_GET_USERLIST");
			break;
		case 148: 
			AppLogger.error(FriendMsgDispatcher.logTag,"handleMessage LOGIC_REV_USERLIST");
			break;
		case 150: 
			AppLogger.error(FriendMsgDispatcher.logTag,"handleMessage LOGIC_STATE_NTF");
			break;
		case 151:
			// Cases 151 and 153 make the same request and differ only in the second argument, 1 or
			// 4; cases 155 and 157 follow the same pattern for the black request.
			FriendManager.requestFocus(bundle.getLong("uSndaId"), 1);
			break;
		case 153:
			FriendManager.requestFocus(bundle.getLong("uSndaId"), 4);
			break;
		// Both codes share one response handler, and the response is always read from the "rsp"
		// key.
		case 152:
		case 156:
			FriendManager.onFocusRsp((AddFriendRsp) bundle.getSerializable("rsp"));
			break;
		case 155:
			FriendManager.requestBlack(bundle.getLong("uSndaId"), 1);
			break;
		case 157:
			FriendManager.requestBlack(bundle.getLong("uSndaId"), 4);
			break;
		case 154:
		case 158:
			FriendManager.onBlackRsp((BlackRsp) bundle.getSerializable("rsp"));
			break;
		// reschedule the flush while a nearby request is still running
		case 65535:
		    // When the nearby request has ended, nothing is scheduled, so the repeated flush stops
		    // on its own.
		    if (FriendModule.isNearbyRequesting()) {
		        FriendMsgDispatcher.scheduleFlush();
		    }
		    break;
		// 约友账号相关消息
		case 128:
			MakeFriendUserInfoModule.getInstance().initData();
			break;
		case 129:
			// uSndaId1 is declared here and reused by case 179.
			long uSndaId1 = bundle.getLong("uSndaId");
			int nFlag = bundle.getInt("nFlag");
			MakeFriendUserInfoModule.getInstance().deleteUserInfo(uSndaId1, nFlag);
			break;
		case 130:
			long[] uSndaIds = bundle.getLongArray("uSndaIds");
			int nFlag2 = bundle.getInt("nFlag");
			MakeFriendUserInfoModule.getInstance().deleteUserInfos(uSndaIds, nFlag2);
			break;
		case 131:
			uSndaId = bundle.getLong("uSndaId");
			int nFlag3 = bundle.getInt("nFlag");
			MakeFriendUserInfoModule.getInstance().saveUserInfoFlag(uSndaId, nFlag3);
			break;
		case 132:
			long[] uSndaIds2 = bundle.getLongArray("uSndaIds");
			// The callback object arrives through the Bundle as a Serializable and is handed to
			// the module along with the id array.
			UserInfoTemplate uitemplate = 
					(UserInfoTemplate)bundle.getSerializable("iCallBack");
			MakeFriendUserInfoModule.getInstance().requestUserInfo(uSndaIds2, uitemplate);
			break;
		case 133:
			FriendDetailListResponse detailListResponse = 
					(FriendDetailListResponse)bundle.getSerializable("rsp");
			MakeFriendUserInfoModule.getInstance().onGetUserInfo(detailListResponse);
			// This code falls outside the 128 to 133 range but is still routed to the same
			// user-info module, as the status response.
			break;
		case 214:
			FriendRecommendResponse simple = 
					(FriendRecommendResponse)bundle.getSerializable("rsp");
			MakeFriendUserInfoModule.getInstance().onGetUserStatus(simple);
			break;
		
		case 176:
			YinyuanRecordModule.getInstance().initData();
			break;
		case 177:
			YinyuanRecordModule.getInstance().loadRecords();
			break;
		case 178:
			// The record is read from the "record" key, unlike most response cases here, which use
			// "rsp".
			CallLogEntity callLogEntity = (CallLogEntity)bundle.getSerializable("record");
			YinyuanRecordModule.getInstance().addRecord(callLogEntity);
			break;
		case 179:
			uSndaId1 = bundle.getLong("uSndaId");
			YinyuanRecordModule.getInstance().removeRecord(uSndaId1);
			break;
		case 180:
			YinyuanRecordModule.getInstance().clearRecords();
			break;
			
			
		case 194:
			FriendStatusRecord friendStatusRecord = (FriendStatusRecord) bundle.getSerializable("rsp");
			MakeFriendAccountModule.getInstance().onRegister(friendStatusRecord);
			break;
		case 195:
			// Login is started from this handler with a fixed false argument, and its reply comes
			// back later through case 196.
			MakeFriendAccountModule.getInstance().login(false);
			break;
		case 196:
			FriendInfoRsp friendInfoRecord = (FriendInfoRsp) bundle.getSerializable("rsp");
			MakeFriendAccountModule.getInstance().onLogin(friendInfoRecord);
			break;
		case 197:
			FriendOptionRecord friendOptionRecord = (FriendOptionRecord) bundle.getSerializable("rsp");
			MakeFriendAccountModule.getInstance().onSetUserInfo(friendOptionRecord);
			break;
		case 198:
			
			FriendTimeRangeRecord friendTimeRangeRecord = (FriendTimeRangeRecord) bundle.getSerializable("rsp");
			
			MakeFriendAccountModule.getInstance().onGetBussinessList(friendTimeRangeRecord);
			
			break;
			
		case 199:
			
			MakeFriendAccountModule.getInstance().onRegSubmitPic();
			
			break;
			
		// Unknown codes are dropped silently, so a what value with no case here has no effect and
		// gives no error.
		default:			
			break;	
		}
	}

}

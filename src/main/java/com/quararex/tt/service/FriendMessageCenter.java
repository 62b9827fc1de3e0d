/*
 * Builds and sends friend and props request packets over NetWork, and turns the matching server
 * replies into app-level result objects. Each request method fills a protocol packet, encodes it
 * into a ByteBuffer sized by getSize(), sends the backing array and returns true without waiting
 * for a reply. Paged replies (props info list, props list, props update notices) are gathered in
 * static lists until a page carrying the end marker 1 arrives; that page triggers one hand-over of
 * the whole batch, and the list is emptied. The make-friend exchange stores a session number when
 * sending so that onMakeFriendRsp can drop replies for an older request.
 */
package com.quararex.tt.service;

import com.quararex.tt.TTApp;
import com.quararex.tt.makefriend.MakeFriendAccountFacade;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.friend.protocol.ChangeFriendStatusRequest;
import com.quararex.tt.friend.protocol.CancelFriendRequest;
import com.quararex.tt.friend.protocol.CancelPropsResponse;
import com.quararex.tt.friend.protocol.DeleteFriendsRequest;
import com.quararex.tt.friend.protocol.FriendIdRecord;
import com.quararex.tt.friend.packet.FriendMakeResult;
import com.quararex.tt.friend.protocol.FriendOperationItem;
import com.quararex.tt.friend.protocol.FriendOperationResult;
import com.quararex.tt.friend.protocol.FriendOptionalRecord;
import com.quararex.tt.friend.protocol.FriendRelationResponse;
import com.quararex.tt.friend.protocol.FriendRemarkRequest;
import com.quararex.tt.friend.protocol.FriendRequestBatch;
import com.quararex.tt.friend.protocol.FriendSearchResponse;
import com.quararex.tt.friend.protocol.FriendSettingRequest;
import com.quararex.tt.friend.protocol.FriendSettingResponse;
import com.quararex.tt.friend.protocol.FriendSuggestionResponse;
import com.quararex.tt.friend.packet.FriendUnRegisterResult;
import com.quararex.tt.friend.protocol.MyPropsRsp;
import com.quararex.tt.friend.packet.PropsInfoListResult;
import com.quararex.tt.friend.protocol.PropsNotifyMsg;
import com.quararex.tt.friend.protocol.PropsResponse;
import com.quararex.tt.friend.protocol.PropsUpdateMsg;
import com.quararex.tt.friend.protocol.RemoveFriendRequest;
import com.quararex.tt.friend.protocol.SetFriendRemarkRequest;
import com.quararex.tt.friend.protocol.UpdateFriendSettingRequest;
import com.quararex.tt.friend.actions.FriendUtilProps;
import com.quararex.tt.friend.actions.FriendUtilPropsInfo;
import com.quararex.tt.friend.actions.MakeFriendResultHandler;
import com.quararex.tt.friend.actions.PropsEventHelper;
import com.quararex.tt.friend.dataprovider.FriendDataNotifier;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet2.PresenceRequest;
import com.quararex.tt.util.AppLogger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class FriendMessageCenter {
	public static final String TAG = "FriendMessageCenter";
	private SndaTTService etService;
	/**
	 * Supplies the session number that makeFriendReq stores in m_nMakeFriendSession and puts into
	 * the outgoing packet.
	 */
	SessionMaker session = new SessionMaker();

	public static boolean isGetBussinessList = false;

	/**
	 * Raw FriendSearchResponse pages gathered so far; being static, all instances share it, and it
	 * is emptied once a page with type 1 arrives or a reply fails.
	 */
	private static List mGetPropsInfoListRspList = new ArrayList();
	/**
	 * Update notices gathered until one with endFlag 1 arrives; it is cleared only after that
	 * batch is passed on.
	 */
	private static List mPropsUpdateNtyList = new ArrayList();
	/**
	 * Converted MyPropsRsp pages gathered until endFlag 1; cleared after the hand-over or on any
	 * result other than 1.
	 */
	private static List mGetPropsListRspList = new ArrayList();
	
	// 成为音缘请求的会话号
	private int m_nMakeFriendSession = 0;

	public void init() {
		
	}

	public void fInit() {
	}

	public void setEtService(SndaTTService etService) {
		this.etService = etService;
	}

	/**
	 * Sends a presence packet with the own user id, state 0 and the app version code as its value;
	 * nothing here handles a reply.
	 */
	public void GetPropsVersionReq() {
		PresenceRequest req = new PresenceRequest();
		req.userId = MessageInterface.getSelfImid();
		req.state = 0;
		req.value = DataUtil.getAppVersionCode();
		// The buffer is never flipped, so its limit stays at capacity. The whole getSize() byte
		// array is sent.
		ByteBuffer b = ByteBuffer.allocate(req.getSize());
		req.writeTo(b);
		NetWork.Send(b.array(), b.limit());
		b.clear();
	}

	

	/**
	 * Puts oper1, oper2 and value into the packet's uin, targetUin and type fields; the true
	 * result only means the send call returned, not that the server accepted it.
	 */
	public boolean reportFriendReq(long oper1, long oper2, int value) {
		AppLogger.debug(TAG, "reportFriendReq");
		FriendRemarkRequest req = new FriendRemarkRequest();
		req.uin = oper1;
		req.targetUin = oper2;
		req.type = value;
		ByteBuffer b = ByteBuffer.allocate(req.getSize());
		req.encode(b);
		NetWork.Send(b.array(), b.limit());
		b.clear();
		return true;
	}

	/**
	 * Copies the reply's result and uin into a PropsNotifyMsg for PropsEventHelper; no state in
	 * this class changes.
	 */
	public void onReportFriendRsp(FriendIdRecord rsp) {
		PropsNotifyMsg propsNotifyMsg = new PropsNotifyMsg();
		propsNotifyMsg.result = rsp.result;
		propsNotifyMsg.sndaId = rsp.uin;
		AppLogger.debug(TAG, "onReportFriendRsp result is " + propsNotifyMsg.result
				+ "uSndaId is " + propsNotifyMsg.sndaId);
		PropsEventHelper.sendPropsNotify(propsNotifyMsg);
	}

	// 更新道具信息列表
	public boolean getPropsInfoListReq(long lastId, int count) {
		// lastId and count go into the packet's uin and value fields.
		SetFriendRemarkRequest req = new SetFriendRemarkRequest();
		req.uin = lastId;
		req.value = count;
		ByteBuffer b = ByteBuffer.allocate(req.getSize());
		req.encode(b);
		NetWork.Send(b.array(), b.limit());
		b.clear();
		return true;
	}

	/**
	 * The converted object is only used for the checks below; the raw reply is what gets stored
	 * and saved.
	 */
	public void onGetPropsInfoListRsp(FriendSearchResponse rsp) {
		PropsInfoListResult propsInfoListRspInfo = new PropsInfoListResult();
		propsInfoListRspInfo.result = rsp.result;
		propsInfoListRspInfo.uin = rsp.uin;
		propsInfoListRspInfo.seq = rsp.seq;
		propsInfoListRspInfo.type = rsp.type;
		propsInfoListRspInfo.count = rsp.count;
		propsInfoListRspInfo.items = rsp.items;
		// success
		if (propsInfoListRspInfo.result == 1) {
			if (propsInfoListRspInfo.type == 1) {
				mGetPropsInfoListRspList.add(rsp);
				// A copy is handed over so the shared list can be emptied before the save runs.
				List procObjList = new ArrayList();
				procObjList.addAll(mGetPropsInfoListRspList);
				mGetPropsInfoListRspList.clear();
				FriendUtilPropsInfo.savePropsInfoList(
						TTApp.appContext, procObjList);
			} else {
				mGetPropsInfoListRspList.add(rsp);
			}
		} else {
			// Any result other than 1 drops every page gathered so far, so the next sequence
			// starts from an empty list.
			AppLogger.debug(TAG, "onGetPropsInfoListRsp fail");
			// 错误时删除
			mGetPropsInfoListRspList.clear();
		}
	}

	/**
	 * Sends a packet carrying only sndId in its uin field.
	 */
	public boolean getPropsListReq(long sndId) {
		CancelFriendRequest req = new CancelFriendRequest();
		req.uin = sndId;
		ByteBuffer b = ByteBuffer.allocate(req.getSize());
		req.encode(b);
		NetWork.Send(b.array(), b.limit());
		b.clear();
		return true;
	}

	/**
	 * Unlike onGetPropsInfoListRsp, this stores the converted MyPropsRsp rather than the raw
	 * reply, and the reply's type field serves as the end flag.
	 */
	public void onGetPropsListRsp(FriendSuggestionResponse rsp) {
		MyPropsRsp myPropsRspInfo = new MyPropsRsp();
		myPropsRspInfo.result = rsp.result;
		myPropsRspInfo.sndaId = rsp.uin;
		myPropsRspInfo.endFlag = rsp.type;
		myPropsRspInfo.count = rsp.count;
		myPropsRspInfo.props = rsp.items;
		// success
		if (myPropsRspInfo.result == 1) {
			if (myPropsRspInfo.endFlag == 1) {
				mGetPropsListRspList.add(myPropsRspInfo);
				List procObjList = new ArrayList();
				procObjList.addAll(mGetPropsListRspList);
				mGetPropsListRspList.clear();
				// The gathered pages replace the stored props list as a whole, whereas the batches
				// from onPropsUpdateNty go to updatePropsList.
				FriendUtilProps.replacePropsList(TTApp.appContext,
						procObjList);
			} else {
				mGetPropsListRspList.add(myPropsRspInfo);
			}
		} else {
			// 错误时删除
			mGetPropsListRspList.clear();
		}
	}

	/**
	 * Public entry point that only forwards to PropsOptReqAction.
	 */
	public boolean PropsOptReq(int opType, int propsMsgID, long targetId,
			long secId, int extValue) {
		return PropsOptReqAction(opType, propsMsgID, targetId, secId, extValue);
	}

	/**
	 * propsMsgID goes into the packet's flag field and secId into its timestamp field.
	 */
	private boolean PropsOptReqAction(int opType, int propsMsgID,
			long targetId, long secId, int extValue) {
		UpdateFriendSettingRequest propsOptPkt = new UpdateFriendSettingRequest();
		propsOptPkt.type = opType;
		propsOptPkt.flag = propsMsgID;
		propsOptPkt.uin = targetId;
		propsOptPkt.timestamp = secId;
		propsOptPkt.value = extValue;
		ByteBuffer b = ByteBuffer.allocate(propsOptPkt.getSize());
		propsOptPkt.encode(b);
		NetWork.Send(b.array(), b.limit());
		b.clear();
		return true;
	}

	/**
	 * Maps the reply's type, value1, uin and value2 to opType, propsMsgId, targetId and extValue,
	 * then publishes the result to FriendDataNotifier observers under code 28709.
	 */
	public void onPropsOptRsp(FriendRelationResponse rsp) {
		PropsResponse propsRsp = new PropsResponse();
		propsRsp.result = rsp.result;
		propsRsp.opType = rsp.type;
		propsRsp.propsMsgId = rsp.value1;
		propsRsp.targetId = rsp.uin;
		propsRsp.extValue = rsp.value2;
		FriendDataNotifier.notifyObservers(28709, 0, propsRsp);

	}

	/**
	 * There is no result check here: every notice is kept until one with flag 1 arrives, and then
	 * all gathered notices go to updatePropsList as one batch.
	 */
	public void onPropsUpdateNty(FriendRequestBatch req) {
		PropsUpdateMsg propsUpdateMsg = new PropsUpdateMsg();
		propsUpdateMsg.sndaId = req.uin;
		propsUpdateMsg.endFlag = req.flag;
		propsUpdateMsg.count = req.count;
		propsUpdateMsg.props = req.items;
		if (propsUpdateMsg.endFlag == 1) {
			AppLogger.debug(TAG, "onPropsUpdateNty  eEndFlag.EF_END");
			mPropsUpdateNtyList.add(propsUpdateMsg);
			List procObjList = new ArrayList();
			procObjList.addAll(mPropsUpdateNtyList);
			mPropsUpdateNtyList.clear();
			FriendUtilProps.updatePropsList(TTApp.appContext,
					procObjList);
		} else {
			AppLogger.debug(TAG, "onPropsUpdateNty  eEndFlag.EF_NOTEND");
			mPropsUpdateNtyList.add(propsUpdateMsg);
		}
	}

	/**
	 * Sends a packet holding only criterSnId.
	 */
	public boolean friendUnRegisterReq(long criterSnId) {
		RemoveFriendRequest deleteFriendPkt = new RemoveFriendRequest();
		deleteFriendPkt.uin = criterSnId;
		ByteBuffer b = ByteBuffer.allocate(deleteFriendPkt.getSize());
		deleteFriendPkt.encode(b);
		NetWork.Send(b.array(), b.limit());
		b.clear();
		return true;
	}

	/**
	 * Passes the reply's result and value to observers under code 28692.
	 */
	public void onFriendUnRegisterRsp(FriendOptionalRecord rsp) {
		FriendUnRegisterResult deleteFriendRsp = new FriendUnRegisterResult();
		deleteFriendRsp.resultCode = rsp.result;
		deleteFriendRsp.extraValue = rsp.value;
		FriendDataNotifier
				.notifyObservers(28692, 0,
						deleteFriendRsp);
	}

	// 成为音缘请求
	public boolean makeFriendReq(long makeFriendId) {
		// The new session is stored before sending, so a reply to an earlier request stops
		// matching. For example, if two calls take sessions 5 and 6, a later reply with subType 5
		// is rejected.
		m_nMakeFriendSession = session.getSession();
		AppLogger.debug(TAG, "makeFriendReq id = " + makeFriendId + " session = " + m_nMakeFriendSession);
		ChangeFriendStatusRequest makeFriendPkt = new ChangeFriendStatusRequest();
		makeFriendPkt.uin = makeFriendId;
		// The session travels in the status field and is checked against the reply's subType.
		makeFriendPkt.status = m_nMakeFriendSession;
		ByteBuffer b = ByteBuffer.allocate(makeFriendPkt.getSize());
		makeFriendPkt.encode(b);
		NetWork.Send(b.array(), b.limit());
		b.clear();
		return true;
	}

	// 成为音缘请求回复
	public void onMakeFriendRsp(FriendOperationResult rsp) {
		AppLogger.debug(TAG, "onMakeFriendRsp session = " + rsp.subType + " result = " + rsp.type + " count = " + rsp.count);
		// This loop only logs; a null list or null entries are skipped.
		if(rsp.items != null)
		{
			for(FriendOperationItem displayName : rsp.items)
			{
				if(displayName != null)
				{
					AppLogger.debug(TAG, "[sndaId = " + displayName.sndaId + "]");
				}
			}
		}

		// 校验sesion
		if (0 != rsp.subType) {
			if(m_nMakeFriendSession != rsp.subType)
			{
				AppLogger.error(TAG, "error session != " + m_nMakeFriendSession);
				return;
			} 
			m_nMakeFriendSession = 0;
		}

		FriendMakeResult makMakeFriendRsp = new FriendMakeResult();
		makMakeFriendRsp.type = rsp.type;
		makMakeFriendRsp.items = rsp.items;
		makMakeFriendRsp.extra = rsp.extra;
		makMakeFriendRsp.value = rsp.value;
		// Only type, items, extra and value are passed on; the reply's session and count stop
		// here.
		MakeFriendResultHandler.handleResult( makMakeFriendRsp.type,
				makMakeFriendRsp.items, makMakeFriendRsp.extra,
				makMakeFriendRsp.value );
	}

	/**
	 * Returns false without sending for a null or empty array; otherwise sends the current user id
	 * with all given ids and sets count to the array length.
	 */
	public boolean sendRefuseYinyuan(final long[] FUIDs) {
		if (FUIDs == null || 0 == FUIDs.length) {
			return false;
		}
		DeleteFriendsRequest deleteYinYuanPkt = new DeleteFriendsRequest();
		deleteYinYuanPkt.uin = MakeFriendAccountFacade.getCurrentUserId();
		deleteYinYuanPkt.count = FUIDs.length;
		deleteYinYuanPkt.uins = FUIDs;
		ByteBuffer b = ByteBuffer.allocate(deleteYinYuanPkt.getSize());
		deleteYinYuanPkt.encode(b);
		NetWork.Send(b.array(), b.limit());
		b.clear();
		return true;
	}

	/**
	 * Publishes under code 28710; here value1 becomes userId rather than a message id.
	 */
	public void onPropsOptCancelRsp(FriendSettingResponse rsp) {
		CancelPropsResponse propsRsp = new CancelPropsResponse();
		propsRsp.result = rsp.result;
		propsRsp.opType = rsp.type;
		propsRsp.targetId = rsp.uin;
		propsRsp.userId = rsp.value1;
		propsRsp.extValue = rsp.value2;
		FriendDataNotifier.notifyObservers(28710, 0, propsRsp);

	}

	/**
	 * retCode, userId and extValue go into value1, value2 and value3, in that order.
	 */
	public boolean PropsOptCancelReq(int opType, long targetId, int retCode,
			int userId, int extValue) {
		FriendSettingRequest propsOptPkt = new FriendSettingRequest();
		propsOptPkt.type = opType;
		propsOptPkt.uin = targetId;
		propsOptPkt.value1 = retCode;
		propsOptPkt.value2 = userId;
		propsOptPkt.value3 = extValue;
		ByteBuffer b = ByteBuffer.allocate(propsOptPkt.getSize());
		propsOptPkt.encode(b);
		NetWork.Send(b.array(), b.limit());
		b.clear();
		return true;
	}

}

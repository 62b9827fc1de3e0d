/*
 * Keeps the local user-info store in step with the friend server. Read helpers resolve user
 * records from MessageDataStore, with special handling for the caller's own id and for id 10000.
 * Send methods open a TransactionManager transaction with this object as listener, then send a
 * FriendProtocolHandler request; each transaction carries a type code (85, 89, 91, 93 or 62) and
 * data that a response handler or onTransactionResult may read back. Id lists go out in chunks of
 * at most 32, and each chunk's sequence number is mapped to its transaction id so a reply can find
 * its request. A pending-id queue, filled by addPendingUserIds and drained by
 * clearPendingAndNotify, ties contact-info replies to follow-up addFocus calls. updateUserTelName
 * only works after initData, and updateTelContactIMidInfo only after onTelContactLoaded.
 */
package com.quararex.tt.newmessage.account;

import android.text.TextUtils;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.MarkPreferences;
import com.quararex.tt.friend.dataprovider.ConstellationUtil;
import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.friend.protocol.FriendProfile;
import com.quararex.tt.friendmsg.dataprovider.FriendDefaults;
import com.quararex.tt.friendmsg.handler.TransactionListener;
import com.quararex.tt.friendmsg.handler.TransactionManager;
import com.quararex.tt.newmessage.dataprovider.MakeFriendUserListProvider;
import com.quararex.tt.newmessage.dataprovider.MessageDataStore;
import com.quararex.tt.newmessage.event.AccountEvents;
import com.quararex.tt.newmessage.event.FriendEvents;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.packet.FriendProtocolHandler;
import com.quararex.tt.newmessage.packet2.ReportBlackUserRsp;
import com.quararex.tt.newmessage.packet2.EntryListResponse;
import com.quararex.tt.newmessage.packet2.RoutingInfo;
import com.quararex.tt.newmessage.packet2.StatusRecord;
import com.quararex.tt.newmessage.packet2.UserOpRsp;
import com.quararex.tt.newmessage.task.MessageTask;
import com.quararex.tt.newmessage.task.UserInfoTemplate;
import com.quararex.tt.newmessage.userlist.UserListCenter;
import com.quararex.tt.search.engine.SearchRequests;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserInfoModule implements TransactionListener
{
	/**
	 * Field-selector bytes sent with every sendGetUserInfo chunk; fetchUserInfo sends its own
	 * single-entry list instead.
	 */
	private static byte defaultFlags[] =
	{ 3, 4, 1, 15, 16, 17, 23, 24, 25, 27, 8, 28, 30 };

	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully built
	 * instance.
	 */
	private static volatile UserInfoModule instance;

	/**
	 * Set by initData; updateUserTelName does nothing until it is true.
	 */
	private boolean initialized;

	/**
	 * Set once by onTelContactLoaded; updateTelContactIMidInfo returns early while it is false.
	 */
	private boolean telContactLoaded;
	/**
	 * Set when updateTelContactIMidInfo starts and cleared only by resetTelContactIMidFlag, so the
	 * update runs at most once in between.
	 */
	private boolean telContactIMidUpdating;

	/**
	 * Static map from boxed Long user id to ReadFlag, shared by every caller; each access
	 * synchronizes on the map itself.
	 */
	private static HashMap userCallbacks = new HashMap();

	/**
	 * Queue of Long user ids waiting for contact info, kept free of duplicates; all access locks
	 * on this list, and entries are removed only in clearPendingAndNotify.
	 */
	private ArrayList pendingUserIds = new ArrayList();
	
	/**
	 * Reads straight from MessageDataStore.findByUin, without getUserInfo's self-id, empty-record
	 * fallback or id-10000 handling.
	 */
	public ChatMessage loadUserInfo(long userId)
	{
		return MessageDataStore.findByUin(userId);
	}

	/**
	 * Called by TransactionManager for transactions registered with this listener, and each
	 * handled type logs a timeout. For type 85 the UserInfoTemplate gets onResult(true, ids,
	 * null); for type 89 the MessageTask gets onAdd(ids). Chunks registered with a null listener
	 * are dropped without a callback.
	 */
	@Override
	public void onTransactionResult(long uTransId, int type, int result,
	        Object data)
	{
		Object detailListener = null;
		switch (type)
		{
		case 85: // handle timeout
			Logger.error("TTUserInfoModule",
			        "onTransTimeout uTransId:" + uTransId);
			if (data == null || !(data instanceof UserInfoQueryRequest))
			{
				return;
			}
			UserInfoQueryRequest listener = (UserInfoQueryRequest) data;
			if (listener == null || listener.listener == null)
			{
				return;
			}
			// true with a null response marks a timeout; onGetUserInfoRsp passes false together
			// with the real response.
			listener.listener.onResult(true, listener.userIds, null);
			break;
		// The data here is the chunk built by fetchUserInfo; its listener is null when the fetch
		// came from the pending-id or contact paths.
		case 89: // handle timeout
			Logger.error("TTUserInfoModule",
			        "onTransTimeout uTransId:" + uTransId);
			if (data == null || !(data instanceof UserInfoBatchRequest))
			{
				return;
			}
			detailListener = (UserInfoBatchRequest) data;
			if (detailListener == null
			        || ((UserInfoBatchRequest) detailListener).listener == null)
			{
				return;
			}
			((UserInfoBatchRequest) detailListener).listener
			        .onAdd(((UserInfoBatchRequest) detailListener).userIds);
			break;
		// Type 91 comes from sendUpdateRemark; a timeout there is only logged and no caller is
		// told.
		case 91:
			Logger.error("TTUserInfoModule",
			        "onTransTimeout uTransId:" + uTransId);
			break;
		default:
			break;
		}
	}

	/**
	 * The first check keeps later calls lock-free, and the second check inside the lock stops two
	 * threads from each creating an instance.
	 */
	public static UserInfoModule getInstance()
	{
		if (instance == null)
		{
			synchronized (UserInfoModule.class)
			{
				if (instance == null)
				{
					instance = new UserInfoModule();
				}
			}
		}
		return instance;
	}

	private UserInfoModule()
	{
	}

	/**
	 * Never returns null. The own id gets a fresh record filled from
	 * MessageInterface.getAccount(), a stored id gets its stored record, and an unknown id gets an
	 * empty record whose localId is the requested id. Id 10000 then has its fields overwritten
	 * with fixed values, so callers that write it back store those values.
	 */
	public ChatMessage getUserInfo(long userId)
	{

		ChatMessage item;
		// The id returned by getSelfImid gets a fresh record built from the current message,
		// not the stored one.
		if (userId == MessageInterface.getSelfImid())
		{
			item = new ChatMessage();
			item.fillFromRecord(MessageInterface
			        .getAccount());
		}
		else
		{
			item = MessageDataStore.getUserInfo(userId);
			if (item == null)
			{
				item = new ChatMessage();
				item.localId = userId;
			}

		}

		// Applied after the lookup, so these fixed values override anything stored for id 10000;
		// the remark is set only in TP packages.
		if (userId == 10000)
		{
			item.displayName = TTApp.appContext.getResources().getString(R.string.contact_assistant_name);
			item.setOnlineState(1);
			item.flags = 1;
			item.msgType = 2;
			item.lastName = "上海";
			item.firstName = "浦东新区";

			int nAge = ConstellationUtil.getAge((byte) 0x6f);

			item.birthYearOffset = (byte) nAge;

			item.genderCode = ConstellationUtil.getConstellationId(
			        (byte) 0xa, (byte) 0x1c);

			if (TPPackageUtil.isTpPackage() == true)
			{
				item.remark = TTApp.appContext.getResources().getString(
				        R.string.tp_custom_sign);
			}

		}
		return item;
	}

	/**
	 * Keeps input order and size: one record per id, taken from UserInfoInterface, or an empty
	 * record holding only localId when that returns null. A null list yields an empty result; the
	 * elements must be Long or the cast throws.
	 */
	public ArrayList getUserInfoList(List userIds)
	{

		ArrayList userInfoList = new ArrayList();

		if (userIds != null)
		{
			Iterator e = userIds.iterator();
			while (e.hasNext())
			{
				Long userId = (Long) e.next();
				ChatMessage item = UserInfoInterface
				        .getUserInfo(userId.longValue());
				if (item == null)
				{
					item = new ChatMessage();
					item.localId = userId;
				}
				userInfoList.add(item);
			}
		}

		return userInfoList;
	}

	public List getUsersByFlag(int falg)
	{
		return MessageDataStore.getIdsByCategory(falg);
	}

	public void setUserStatus(long userId, byte status)
	{
		MessageDataStore.updateStatus(userId, status);
	}

	/**
	 * Writes only when the user is stored and the flag bits are not yet in its category. With
	 * category 5 and flag 4, 5 & 4 = 4, so nothing is written; with flag 2, 5 & 2 = 0, so the
	 * record is written with flag 2. Unknown users are ignored, not created.
	 */
	public void markUserInfoSaved(long userId, int flag)
	{
		Logger.debug("TTUserInfoModule",
		        "getUserBaseInfoSavedFlag " + userId + " Flag = " + flag);

		ChatMessage[] records = null;

		ChatMessage item = MessageDataStore.getUserInfo(userId);
		if (item == null)
		{
			return;
		}
		if ((item.category & flag) != 0)
		{
			return;
		}
		records = new ChatMessage[]
		{ item };
		MessageDataStore.updateUserInfo(records, flag);
	}

	public void updateUserExtraInfo(long userId, int flags, double longitude,
	        int locProvider, boolean isPlus)
	{
		MessageDataStore.updateExtraInfo(userId, flags, longitude, locProvider,
		        isPlus);
	}

	/**
	 * Replaces any earlier callback for the same id; the long is boxed to Long, which matches the
	 * key getUserCallback builds.
	 */
	public void putUserCallback(long nUserId, ReadFlag item)
	{
		synchronized (userCallbacks)
		{
			userCallbacks.put(nUserId, item);
		}
	}

	/**
	 * Registers a type-91 transaction whose data is the list type as a Byte, and only then sends.
	 * onUpdateRemarkRsp treats the reply's seqId as this transaction id and reads the type back.
	 */
	public void sendUpdateRemark(long remarkId, String remark, byte type,
	        boolean friend)
	{
		long uTransId = TransactionManager.nextTransId();
		TransactionManager.addTransactionWithListener(uTransId,
		        91, 0, Byte.valueOf(type),
		        FriendDefaults.reconnectInterval, this);
		FriendProtocolHandler.sendSetRemark(uTransId,
		        MessageInterface.getSelfImid(), remarkId, remark,
		        type, friend);
	}

	/**
	 * Goes through getUserInfo, so an unknown id still yields a record to update, holding only its
	 * id and the visible flag; it is written with flag 0.
	 */
	public void setUserPinned(long nUserId, boolean bPinned)
	{

		ChatMessage item = getUserInfo(nUserId);
		item.visible = bPinned;
		MessageDataStore.updateUserInfo(new ChatMessage[]
		{ item }, 0);
	}

	/**
	 * Reply to sendUserOperation: notifies listeners of the user id and result when a body
	 * arrived, and closes the type-93 transaction in either case.
	 */
	public void onRecvRsp(ReportBlackUserRsp ackInfo, long uTransId)
	{
		if(ackInfo != null)
		{
			FriendEvents.notifyUid(ackInfo.userId, ackInfo.result);
		}
		TransactionManager
		        .finishTransaction(uTransId, 93);
	}

	/**
	 * Reply to sendSetReceivePublicAccountMsg. The transaction id travels in rsp.userId and the
	 * target account in rsp.sessionId. Bit 0 of opFlag gives the receive setting, so opFlag 3
	 * gives true and 2 gives false.
	 */
	public void onSetReceivePublicAccountMsgRsp(UserOpRsp rsp)
	{
		if (rsp == null)
		{
			Logger.error("TTUserInfoModule",
			        "rsp is null in setPublicAccountMsgTypeRsp");
		}
		else
		{
			long uTransId = rsp.userId;
			long userId = rsp.peerId;
			long flag = rsp.sessionId;
			int result = rsp.result;
			short flagValue = rsp.opCode;
			byte flagReal = rsp.opFlag;
			boolean isReceive = true;
			if ((flagReal & 1) == 1)
			{
				isReceive = true;
			}
			else
			{
				isReceive = false;
			}
			// Closed before the sender check, so a reply addressed to another user still ends the
			// transaction.
			TransactionManager
			        .finishTransaction(uTransId, 62);

			// Only replies for the own account are applied. Listeners hear of every such reply,
			// but the local flag changes only when result is 1.
			if (userId != MessageInterface.getSelfImid())
			{
				Logger.error("TTUserInfoModule",
				        "SetReceivePublicAccountMsgRsp error uid = " + userId);
			}
			else
			{
				if (result == 1)
				{
					UserInfoInterface
					        .setUserFlagAsync(flag, isReceive);
				}
				else
				{
					Logger.error("TTUserInfoModule",
					        "SetReceivePublicAccountMsgRsp error result = "
					                + result);
				}
				AccountEvents.notifyReceive(result, flag, isReceive);
			}
		}
	}

	/**
	 * Saves the entries and fires notifyQuery only when the result code is 1 and the list is
	 * non-empty; a failure is only logged.
	 */
	public void onGetUserStatusRsp(EntryListResponse rsp)
	{
		if (rsp.resultCode == 1)
		{
			Logger.debug("TTUserInfoModule", "onGetUserStatusRsp ok");
			if ((rsp.entries != null) && (rsp.entries.length != 0))
			{
				saveUserInfoRecords(rsp.entries);
				FriendEvents.notifyQuery();
			}

		}
		else
		{
			Logger.error("TTUserInfoModule", "onGetUserStatusRsp fail");
		}
	}

	/**
	 * Sent with transaction id 0 and no registered transaction, so no timeout for it reaches
	 * onTransactionResult.
	 */
	public void requestUserStatus(long indexs[])
	{
		FriendProtocolHandler.sendGetFriendRelation(0, MessageInterface.getSelfImid(), indexs);
	}

	/**
	 * A null or empty array is logged and ignored; otherwise the flag is removed from all listed
	 * users in one store call.
	 */
	public void removeUserInfos(long ids[], int flag)
	{

		if (ids == null || ids.length == 0)
		{
			Logger.error("TTUserInfoModule", "delUserInfo size 0");
			return;
		}
		Logger.debug("TTUserInfoModule", "delUserInfo size = " + ids.length
		        + " Flag = " + flag);
		MessageDataStore.removeUserFlags(ids, flag);
	}

	/**
	 * Splits the ids into chunks of at most 32, so 70 ids become chunks of 32, 32 and 6, each sent
	 * with a fresh transaction id and sequence number. setTypeValue maps the sequence to the
	 * transaction so a reply's rsp.flag finds the chunk, as onTelContactInfoRsp does. The timeout
	 * is syncInterval times the chunk size. An empty array sends nothing, and listener may be
	 * null.
	 */
	public void fetchUserInfo(long userIds[], MessageTask listener)
	{

		int count = 32;
		byte cmd = 0;
		int left = userIds.length;

		int offset = 0;
		long ids[];

		while (left != 0)
		{

			if (left > count)
			{
				ids = new long[count];
				left -= count;
			}
			else
			{
				ids = new long[left];
				left = 0;
			}

			for (int i = 0; i < ids.length; i++)
			{
				ids[i] = userIds[(offset + i)];
			}
			offset += ids.length;

			long uTransId = TransactionManager.nextTransId();
			byte newSeq = TransactionManager.nextSeq();
			TransactionManager.setTypeValue(newSeq, uTransId);
			UserInfoBatchRequest cacheListener = new UserInfoBatchRequest();
			cacheListener.userIds = ids;
			cacheListener.listener = listener;
			TransactionManager.addTransactionWithListener(uTransId,
			        89, cmd, cacheListener,
			        FriendDefaults.syncInterval * ids.length, this);
			// Unlike sendGetUserInfo, this request asks for one field selector instead of
			// defaultFlags.
			int actualReadFlag = 1;
			byte[] readFlag =
			{ 22 };
			FriendProtocolHandler.sendGetFriendDetailInfo(
			        SndaTTService.msgCenter.getSelfId(), newSeq, actualReadFlag,
			        ids.length, ids, readFlag, (short) 0);
		}
	}

	/**
	 * Null entries are skipped, and users already related are left untouched. Each remaining entry
	 * is passed to UserListModule.onFriendStateChanged, filled into the user's record, and all
	 * such records are written together with flag 0.
	 */
	public void saveUserInfoRecords(RoutingInfo info[])
	{

		if ((info == null) || (info.length == 0))
		{
			return;
		}

		List<ChatMessage> userList = new ArrayList<ChatMessage>();
		List<RoutingInfo> relationList = new ArrayList<RoutingInfo>();

		for (int i = 0; i < info.length; i++)
		{
			RoutingInfo item = info[i];
			if (item == null)
			{
				continue;
			}

			ChatMessage user = getUserInfo(item.sessionId);

			if (user != null && user.isRelated())
			{
				continue;
			}
			else
			{
				UserListModule.getInstance().onFriendStateChanged(item);
				if (user == null)
				{
					relationList.add(item);

				}
				else
				{
					user.fillFromStatus(item);
					userList.add(user);
				}
			}
		}

		int size = userList.size();
		if (size != 0)
		{
			ChatMessage[] cacheList = new ChatMessage[size];
			for (int i = 0; i < size; i++)
			{
				cacheList[i] = userList.get(i);
			}
			MessageDataStore.updateUserInfo(cacheList, 0);

		}

		if (relationList.size() != 0)
		{
			MessageDataStore.cachePending(relationList);
		}
	}

	/**
	 * Returns false without sending when the ids are null or empty, the listener is null, or the
	 * account is not registered. Otherwise it sends chunks of up to 32 ids as type-85 transactions
	 * with a fixed syncInterval timeout and returns true. Each chunk's reply or timeout reaches
	 * the listener separately, through onGetUserInfoRsp or onTransactionResult.
	 */
	public boolean sendGetUserInfo(long userIds[], UserInfoTemplate listener)
	{
		Logger.debug("TTUserInfoModule", "sendGetUserInfo");

		boolean result = false;

		if (userIds == null || userIds.length == 0 || listener == null)
		{
			return result;
		}
		boolean ret = true;

		if (!MessageInterface.isRegistered())
		{
			Logger.error("TTUserInfoModule", "sendGetUserInfo no login");
			result = false;
		}
		else
		{
			long src = MessageInterface.getSelfImid();
			int count = 32;
			byte cmd = 0;
			int size = userIds.length;

			int offset = 0;
			long params[];
			while (size != 0)
			{

				if (size > count)
				{
					params = new long[count];
					size -= count;

				}
				else
				{
					params = new long[size];
					size = 0;
				}

				for (int i = 0; i < params.length; i++)
				{
					params[i] = userIds[(offset + i)];
				}
				offset += params.length;
				long uTransId = TransactionManager.nextTransId();
				byte newSeq = TransactionManager.nextSeq();
				TransactionManager.setTypeValue(newSeq, uTransId);
				UserInfoQueryRequest cacheListener = new UserInfoQueryRequest();
				cacheListener.userIds = params;
				cacheListener.listener = listener;
				TransactionManager.addTransactionWithListener(uTransId,
				        85, cmd,
				        cacheListener, FriendDefaults.syncInterval, this);
				FriendProtocolHandler.sendGetFriendDetailInfo(src, newSeq, 1,
				        params.length, params, defaultFlags, (short) 48);
			}

			result = ret;
		}
		return result;
	}

	/**
	 * Maps the reply's sequence number rsp.flag back to its transaction id and reads the saved
	 * chunk. Every reply is forwarded to the listener with false, but the transaction is finished
	 * only when flag2 is 1, so it stays open, with its timeout, until then. An unknown transaction
	 * is logged; data of any other type is ignored.
	 */
	public void onGetUserInfoRsp(FriendDetailListResponse rsp)
	{

		long transId = TransactionManager.getTypeValue(rsp.flag);
		Logger.debug("TTUserInfoModule", "revGetUserInfo uTransId = " + transId);
		Object cache = TransactionManager.getTransData(transId);

		if (cache == null)
		{
			Logger.error("TTUserInfoModule",
			        "revGetUserInfo error trans = " + transId);
		}
		else if (cache instanceof UserInfoQueryRequest)
		{

			UserInfoQueryRequest listener = (UserInfoQueryRequest) cache;
			if (listener == null || listener.listener == null)
			{
				return;
			}
			if (rsp.flag2 == 1)
			{
				TransactionManager
				        .finishTransaction(transId, 85);

				TransactionManager.getTransData(rsp.flag);
			}
			listener.listener
			        .onResult(false, listener.userIds, rsp);
		}

	}

	public int getUserSavedFlag(long userId)
	{
		return MessageDataStore.getState(userId);
	}

	/**
	 * Loads the store before setting initialized and notifying listeners, then requests user info
	 * with type 1000 and tells search that friends are loaded.
	 */
	public void initData()
	{
		Logger.debug("TTUserInfoModule", "initData");
		MessageDataStore.init();
		initialized = true;
		FriendEvents.notifyInit();
		UserInfoInterface
		        .requestUserInfoType(1000);
		SearchRequests.setFriendLoaded();
	}

	public void removeUserInfo(long userId, int flag)
	{
		Logger.debug("TTUserInfoModule", "delUserInfo " + userId + " Flag = "
		        + flag);
		MessageDataStore.removeUserFlag(userId, flag);
	}

	/**
	 * Stores bMute in the record's enabled field and writes it with flag 0; as in setUserPinned,
	 * an unknown id works through getUserInfo's empty record.
	 */
	public void setUserMuted(long nUserId, boolean bMute)
	{

		ChatMessage item = getUserInfo(nUserId);
		item.enabled = bMute;
		MessageDataStore.updateUserInfo(new ChatMessage[]
		{ item }, 0);
	}

	/**
	 * Adds each id once under the list lock; contains boxes the long to Long, so it matches stored
	 * entries. If UserListCenter reports a friend pending, the whole given array is fetched at
	 * once, including ids that were already queued; otherwise they wait for fetchPendingUserInfo.
	 * Null or empty input does nothing.
	 */
	public void addPendingUserIds(long userIds[])
	{

		if (userIds == null || userIds.length <= 0)
		{
			return;
		}

		synchronized (pendingUserIds)
		{
			for (int i = 0; i < userIds.length; i++)
			{
				if (pendingUserIds.contains(userIds[i]))
				{
					continue;
				}

				pendingUserIds.add(Long.valueOf(userIds[i]));
			}
		}

		if (UserListCenter.getInstance().hasFriendPending())
		{
			fetchUserInfo(userIds, null);
		}
	}

	/**
	 * Each non-null entry is registered through MakeFriendUserListProvider.addPublic. Its record
	 * gets state 16 and a visible flag from bit 0 of flags (3 gives true, 2 gives false), and all
	 * records are written with flag 2 in one call.
	 */
	public void saveUserInfoWithFlag(RoutingInfo info[])
	{

		if ((info == null) || (info.length == 0))
		{
			return;
		}

		List recordList = new ArrayList();
		for (int i = 0; i < info.length; i++)
		{
			RoutingInfo item = info[i];
			if (item == null)
			{
				continue;
			}

			MakeFriendUserListProvider
			        .addPublic(item.sessionId, true);
			boolean bPinned = (item.flags & 1) == 1;
			ChatMessage user = getUserInfo(item.sessionId);
			if (user == null)
			{
				user = new ChatMessage();
				user.localId = item.sessionId;
			}
			user.state = 16;
			user.visible = bPinned;
			recordList.add(user);
		}

		int size = recordList.size();
		if (size != 0)
		{
			ChatMessage[] cacheList = new ChatMessage[size];
			for (int i = 0; i < size; i++)
			{
				cacheList[i] = (ChatMessage) recordList.get(i);

			}

			MessageDataStore.updateUserInfo(cacheList, 2);
		}
	}

	public long getUserRelatedId(long nUserId)
	{
		return MessageDataStore.findLocalIdByUin(nUserId);
	}

	/**
	 * Marks contacts as loaded and, when the friend service is logged in, starts
	 * updateTelContactIMidInfo at once.
	 */
	public void onTelContactLoaded()
	{
		Logger.debug("TTUserInfoModule", "setTelContactLoaded login="
		        + MessageInterface.isFriLoggedIn());
		telContactLoaded = true;
		if (MessageInterface.isFriLoggedIn())
		{
			updateTelContactIMidInfo();
		}
	}

	public void updateUserFlag(long nUserId, int nFlag)
	{
		MessageDataStore.setState(nUserId, nFlag);
	}

	/**
	 * Opens a type-93 transaction with no data before sending the report; onRecvRsp closes it with
	 * the transaction id it is given.
	 */
	public void sendUserOperation(long userId, int type)
	{
		long uTransId = TransactionManager.nextTransId();
		TransactionManager.addTransactionWithListener(uTransId,
		        93, 0, null,
		        FriendDefaults.reconnectInterval, this);
		
		FriendProtocolHandler.reportFriend(
		        MessageInterface.getSelfImid(), userId, type,
		        uTransId);
	}

	/**
	 * Runs only once contacts are loaded and no earlier run is still marked as in progress. It
	 * collects the online friend set plus the own id. If the need_add_friend mark is set, it
	 * clears the mark and queues those ids as pending; otherwise it fetches their info directly
	 * with no listener.
	 */
	public void updateTelContactIMidInfo()
	{
		Logger.debug("TTUserInfoModule",
		        "updateTelContactIMidInfo m_bTelContactLoaded="
		                + telContactLoaded);
		if ((!telContactLoaded) || telContactIMidUpdating)
		{
			return;
		}

		telContactIMidUpdating = true;
		HashSet<Long> setList = DataCenter.getOnlineFriendSet();
		Logger.debug("TTUserInfoModule", "updateTelContactIMidInfo setList size ="
		        + setList.size());
		setList.add(SndaTTService.userDetailsCenter.getSelfId());

		int offset = 0;
		long fetchUserIds[] = new long[setList.size()];
		Iterator setIter = setList.iterator();
		while (setIter.hasNext())
		{
			Long value = (Long) setIter.next();
			if (value != null)
			{
				fetchUserIds[offset] = value.longValue();
				offset++;
			}
		}

		// Because the mark is cleared here, the pending path is taken only on the first run after
		// it is set.
		String value = MarkPreferences.isMarked(TTApp.appContext, "need_add_friend") ? "true" : "false";
		if (value.equals("true"))
		{
			MarkPreferences.setMark(TTApp.appContext, "need_add_friend",false);
			addPendingUserIds(fetchUserIds);
		}
		else
		{
			fetchUserInfo(fetchUserIds, null);
		}
	}

	/**
	 * Opens a type-62 transaction whose data is the account id, then sends.
	 * onSetReceivePublicAccountMsgRsp closes it through the transaction id carried in rsp.userId.
	 */
	public void sendSetReceivePublicAccountMsg(long uin, int receive)
	{
		long uTransId = TransactionManager.nextTransId();
		TransactionManager.addTransactionWithListener(uTransId,
		        62, 0,
		        Long.valueOf(uin), FriendDefaults.batchSize, this);
		FriendProtocolHandler.sendSetIsReceivePublicAccount(
		        uTransId, uin, receive);
	}

	/**
	 * Returns null when no callback was stored for the id.
	 */
	public ReadFlag getUserCallback(long uin)
	{
		ReadFlag callbackObj = null;
		synchronized (userCallbacks)
		{
			callbackObj = (ReadFlag) userCallbacks.get(uin);
		}
		return callbackObj;
	}

	/**
	 * The map is static, so this drops the callbacks of every user of the module.
	 */
	public void clearUserCallbacks()
	{
		synchronized (userCallbacks)
		{
			userCallbacks.clear();
		}
	}

	/**
	 * Picks the first usable name. For id 10000 that is the fixed assistant name; otherwise it is
	 * summary when non-empty, displayName when uin is 0, or else the contact-book name for uin,
	 * then previewText, then displayName, skipping blank values. Example: empty summary, uin set,
	 * no contact name, blank previewText and displayName "abc" gives "abc".
	 */
	public String getDisplayName(long userId)
	{
		String displayName = "";

		ChatMessage item = getUserInfo(userId);
		if (item != null)
		{
			if (userId == 10000)
			{
				displayName = item.displayName;
			}
			else
			{
				if (!TextUtils.isEmpty(item.summary))
				{
					displayName = item.summary;
				}
				else
				{
					if (item.uin == 0)
					{
						displayName = item.displayName;
					}
					else
					{
						displayName = DataCenter.getNameByTelephone(Long
						        .valueOf(item.uin));
						if (displayName.trim().equals(""))
						{
							if ((item.previewText != null)
							        && (!item.previewText.trim().equals("")))
							{
								displayName = item.previewText;
							}
							else if ((item.displayName != null)
							        && (!item.displayName.trim().equals("")))
							{
								displayName = item.displayName;
							}
							else
							{
								displayName = "";
							}
						}
					}
				}
			}
		}

		return displayName;
	}

	/**
	 * Copies the queued ids under the lock and fetches outside it. The queue is not cleared here,
	 * so ids stay pending until clearPendingAndNotify matches them, and a repeat call sends them
	 * again. An empty queue sends nothing.
	 */
	public void fetchPendingUserInfo()
	{
		long userIds[] = null;
		synchronized (pendingUserIds)
		{
			if (pendingUserIds.size() == 0)
			{
				return;
			}
			userIds = new long[pendingUserIds.size()];

			Iterator i = pendingUserIds.iterator();
			int offset = 0;
			while (i.hasNext())
			{
				userIds[offset] = ((Long) i.next()).longValue();

				offset++;
			}
			if (userIds == null)
			{
				return;

			}
		}
		fetchUserInfo(userIds, null);
	}

	/**
	 * Narrower than getDisplayName: it gives only id 10000's displayName or a non-empty summary,
	 * and an empty string otherwise.
	 */
	public String getUserNickName(long nUserId)
	{
		String nickName = "";
		ChatMessage item = getUserInfo(nUserId);
		if (item != null)
		{
			if (nUserId == 10000)
			{
				nickName = item.displayName;
			}
			else
			{
				if (!TextUtils.isEmpty(item.summary))
				{
					nickName = item.summary;
				}
			}
		}
		return nickName;

	}

	/**
	 * Returns early until contacts are loaded and initData has run. For every stored record with a
	 * non-zero uin it looks up the contact-book name and keeps only records whose previewText
	 * changed. Those are written with flag 0, pushed to search and announced; nothing is sent when
	 * no name changed.
	 */
	public void updateUserTelName()
	{
		Logger.info("TTUserInfoModule", "updateUserTelName start bInit:"
		        + initialized + " contactload:"
		        + DataCenter.isContactsLoaded());
		if (!DataCenter.isContactsLoaded())
		{
			return;
		}
		if (!initialized)
		{
			return;
		}

		List itemList = new ArrayList();
		Map messageMap = MessageDataStore.snapshot();
		Iterator e = messageMap.entrySet().iterator();
		while (e.hasNext())
		{
			Map.Entry entry = (Map.Entry) e.next();
			ChatMessage item = (ChatMessage) entry.getValue();
			if (item == null || item.uin == 0)
			{
				continue;
			}
			String previewName = DataCenter
			        .getNameByTelephone(Long.valueOf(item.uin));
			if (previewName.equals(item.previewText))
			{
				continue;
			}
			item.previewText = previewName;
			itemList.add(item);

		}

		int size = itemList.size();
		if (size != 0)
		{
			Logger.info("TTUserInfoModule", "updateUserTelName count = " + size);
			ChatMessage[] items = new ChatMessage[size];
			for (int i = 0; i < size; i++)
			{
				items[i] = (ChatMessage) itemList.get(i);
			}

			MessageDataStore.updateUserInfo(items, 0);
			SearchRequests.sendUpdateUsers(items);
			FriendEvents.notifyClear();
		}

		Logger.info("TTUserInfoModule", "updateUserTelName end");

	}

	/**
	 * Lets updateTelContactIMidInfo run again after an earlier run.
	 */
	public void resetTelContactIMidFlag()
	{
		telContactIMidUpdating = false;

	}

	/**
	 * Walks the first rsp.count profiles. For each one with a non-zero lastLogin whose uin is
	 * still pending, it removes the uin from the queue and calls addFocus with lastLogin. The
	 * check and the removal share one lock, so each queued id triggers addFocus once.
	 */
	private void clearPendingAndNotify(FriendDetailListResponse rsp)
	{

		FriendProfile[] userInfos = rsp.items;
		if ((userInfos == null) || (userInfos.length == 0)
		        || (rsp.count == 0))
		{
			return;
		}
		for (int i = 0; i < rsp.count; i++)
		{
			FriendProfile item = userInfos[i];
			if (item == null)
			{
				continue;
			}
			long telNumber = 0L;
			long userId = item.uin;
			telNumber = item.lastLogin;
			if (telNumber == 0)
			{
				continue;
			}
			boolean pendingMatch = false;
			synchronized (pendingUserIds)
			{
				if (!pendingUserIds.contains(userId))
				{
					continue;
				}
				pendingUserIds.remove(Long.valueOf(userId));
				pendingMatch = true;
			}

			if (pendingMatch)
			{
				UserListModule.getInstance().addFocus(telNumber, true, 7);
			}
		}
	}

	/**
	 * Works in two stages. First, each profile's record, looked up by lastLogin, gets its uin set
	 * and its previewText refreshed from the contact book (empty when uin is 0); the batch is
	 * written with flag 4, sent to search and announced. Then the fetchUserInfo chunk is found
	 * through rsp.flag. On the final reply (flag2 equal to 1) its MessageTask gets onSelect when
	 * rsp.type is 1 and onDelete otherwise, and the type-89 transaction is closed.
	 */
	public void onTelContactInfoRsp(FriendDetailListResponse rsp)
	{
		Logger.debug("TTUserInfoModule", "revTelContactInfoRsp");

		FriendProfile[] userInfos = rsp.items;
		if ((userInfos != null) && (userInfos.length != 0)
		        && (rsp.count != 0))
		{
			ChatMessage[] userList = new ChatMessage[rsp.count];
			for (int i = 0; i < rsp.count; i++)
			{
				FriendProfile item = userInfos[i];
				if (item == null)
				{
					continue;
				}
				long telNumber = 0L;
				long userId = item.uin;
				telNumber = item.lastLogin;
				ChatMessage user = MessageDataStore.getUserInfo(telNumber);
				if (user != null)
				{
					user.uin = userId;
				}
				else
				{
					user = new ChatMessage();
					user.uin = userId;
					user.localId = telNumber;
				}
				if (user.uin == 0)
				{
					user.previewText = "";
				}
				else
				{
					user.previewText = DataCenter.getNameByTelephone(user.uin);
				}
				userList[i] = user;
			}
			MessageDataStore.updateUserInfo(userList, 4);
			SearchRequests.sendUpdateUsers(userList);
			FriendEvents.notifyClear();
		}

		long transId = TransactionManager.getTypeValue(rsp.flag);
		Object cache = TransactionManager.getTransData(transId);
		Object listener = null;
		if (cache != null && cache instanceof UserInfoBatchRequest)
		{
			if (((UserInfoBatchRequest) cache).listener != null)
			{
				listener = (UserInfoBatchRequest) cache;
			}
		}
		if (rsp.flag2 == 1)
		{
			if (listener != null && ((UserInfoBatchRequest) listener).listener != null)
			{
				if (rsp.type == 1)
				{
					((UserInfoBatchRequest) listener).listener.onSelect(((UserInfoBatchRequest) listener).userIds);
				}
				else
				{
					((UserInfoBatchRequest) listener).listener.onDelete(((UserInfoBatchRequest) listener).userIds);
				}
			}

			TransactionManager
			        .finishTransaction(transId, 89);

			TransactionManager.getTransData(rsp.flag);
		}

		boolean processed = false;
		// A missing listener counts as enabled, so chunks fetched with no listener always clear
		// their matches from the pending queue.
		if (listener == null || ((UserInfoBatchRequest) listener).listener.isEnabled())
		{
			processed = true;
		}

		if (processed)
		{
			clearPendingAndNotify(rsp);
		}
	}

	/**
	 * Treats rsp.seqId as the transaction id from sendUpdateRemark and reads back the Byte list
	 * type stored there; any other data ends processing. The transaction is closed, and only when
	 * rsp.type is 1 is rsp.extra removed locally: through RemarkDao for list type 1, through
	 * FavDao for list type 2, and not at all for other types.
	 */
	public void onUpdateRemarkRsp(StatusRecord rsp)
	{
		Logger.debug("TTUserInfoModule", "revUpdateRemarkRsp");

		Object cache = TransactionManager.getTransData(rsp.seqId);
		if (cache == null || !(cache instanceof Byte))
		{
			return;
		}

		byte sendListType = ((Byte) TransactionManager.getTransData(rsp.seqId))
		        .byteValue();

		TransactionManager.finishTransaction(rsp.seqId,
		        91);

		if (rsp.type == 1)
		{
			if (sendListType == 1)
			{
				RemarkDao.removeRemark(rsp.extra);
			}
			else if (sendListType == 2)
			{
				FavDao.remove(rsp.extra);
			}
		}

	}
}

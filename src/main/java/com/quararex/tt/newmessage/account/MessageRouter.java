/*
 * Runs on HandlerMsgThread's Looper, so every case below executes one at a time, in queue order,
 * on that background thread and never on the sender's thread. Each message number selects one call
 * on a module singleton, a static store or EventBus, with arguments pulled from the message Bundle
 * under keys that vary by case. Bundle getters return 0, false or null for absent keys, and the
 * casts let null through, so a missing field reaches the module as a default instead of failing
 * here. A number with no case does nothing except log.
 */
package com.quararex.tt.newmessage.account;

import de.greenrobot.event.EventBus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quararex.tt.TTApp;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.newmessage.packet2.ReportBlackUserRsp;
import com.quararex.tt.newmessage.packet2.EntryListResponse;
import com.quararex.tt.newmessage.packet2.GroupState;
import com.quararex.tt.newmessage.packet2.HeaderWrapper;
import com.quararex.tt.newmessage.packet2.ItemListRsp;
import com.quararex.tt.newmessage.packet2.ItemPage;
import com.quararex.tt.newmessage.packet2.ListResponse;
import com.quararex.tt.newmessage.packet2.MessageRecord;
import com.quararex.tt.newmessage.packet2.MsgHeader;
import com.quararex.tt.newmessage.packet2.MsgRecord;
import com.quararex.tt.newmessage.packet2.NoticeRsp;
import com.quararex.tt.newmessage.packet2.SessionAck;
import com.quararex.tt.newmessage.packet2.SessionCtrlNtf;
import com.quararex.tt.newmessage.packet2.ShortResponse;
import com.quararex.tt.newmessage.packet2.StatusRecord;
import com.quararex.tt.newmessage.packet2.ThreeIdRsp;
import com.quararex.tt.newmessage.packet2.TimeRange;
import com.quararex.tt.newmessage.packet2.TripleRsp;
import com.quararex.tt.newmessage.packet2.UserOpRsp;
import com.quararex.tt.newmessage.task.UserInfoTemplate;
import com.quararex.tt.newmessage.db.DatabaseManager;
import com.quararex.tt.newmessage.dataprovider.MessageDataStore;
import com.quararex.tt.newmessage.userlist.UserListCenter;
import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.friend.protocol.FriendOptionRecord;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.group.db.GroupDbInterface;
import com.quararex.tt.group.db.GroupDbWorker;
import com.quararex.tt.group.icon.GroupAvatarManager;
import com.quararex.tt.group.member.GroupModule;
import com.quararex.tt.group.member.GroupSyncManager;
import com.quararex.tt.group.member.MemberModule;
import com.quararex.tt.group.protocol.GroupDetailResponse;
import com.quararex.tt.group.protocol.GroupInfoReply;
import com.quararex.tt.group.protocol.GroupLegacyEntry;
import com.quararex.tt.group.protocol.GroupLegacyRecord;
import com.quararex.tt.group.protocol.GroupListReply;
import com.quararex.tt.group.protocol.GroupMemberListResponse;
import com.quararex.tt.group.protocol.GroupMemberSnapshot;
import com.quararex.tt.group.protocol.GroupNameRecord;
import com.quararex.tt.group.protocol.GroupOwnerResponse;
import com.quararex.tt.group.protocol.GroupRecordTriple;
import com.quararex.tt.group.protocol.GroupVerifyRecord;
import com.quararex.tt.search.engine.SearchRequests;
import com.quararex.tt.sns.module.SnsPermissionModule;
import com.quararex.tt.thirdauth.api.ThirdAuthInfo;
import com.quararex.tt.util.AppLogger;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 按消息号把后台线程收到的消息分发给各模块
 *
 */
class MessageRouter extends Handler{
	final HandlerMsgThread owner;
	
	/**
	 * Constructed inside HandlerMsgThread.run after Looper.prepare, so the implicit no-argument
	 * Handler constructor binds this router to that thread's Looper.
	 */
	MessageRouter(HandlerMsgThread thread){
		owner = thread;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// getData creates an empty Bundle when none was set, so cases that read no fields also
		// work with messages that carry no data.
		Bundle data = msg.getData();
		AppLogger.debug(HandlerMsgDispatcher.tag, "handleMessage"+msg.what);
		
		// Every case ends in break, and the cases are not in numeric order, so check the whole
		// switch for an existing number before adding a new one.
		switch (msg.what) {
		// Cases 1 through 18 all call AccountModule; they take either no data, primitive fields,
		// or one serialized response object.
		case 1: {
			AccountModule.getInstance().init();
		}
			break;
		case 2: {
			AccountModule.getInstance().loginFriSvr();
		}
			break;
		// The response object arrives under "transfer_data". A value of another type stored there
		// throws ClassCastException from this case.
		case 3: {
			MessageRecord rsp = (MessageRecord) data
					.getSerializable("transfer_data");
			AccountModule.getInstance().onLoginFriSvrRsp(rsp);
		}
			break;
		// Makes the same call as case 13.
		case 4: {
			AccountModule.getInstance().logoutMsgSvr();
		}
			break;
		case 5: {
			int nConnStatus = data
					.getInt("nConnStatus");
			AccountModule.getInstance().onNetworkStatusChanged(nConnStatus);
		}
			break;
		case 6: {
			int event = data.getInt("uEventType");
			AccountModule.getInstance().onMsgSvrNetEvent(event);
		}
			break;
		// The two strings are read from "strAccount" and "oaToken" and passed to regFriSvr in that
		// order.
		case 7: {
			String account = data.getString("strAccount");
			String pwd = data.getString("oaToken");
			AccountModule.getInstance().regFriSvr(account, pwd);
		}
			break;
		case 8: {
			MsgRecord rsp = (MsgRecord) data
					.getSerializable("transfer_data");
			AccountModule.getInstance().onRegMsgSvrRsp(rsp);
		}
			break;
		// Cases 9, 10, 15 and 17 read their response under "rsp" rather than "transfer_data".
		case 9: {
			TripleRsp rsp = (TripleRsp) data
					.getSerializable("rsp");
			AccountModule.getInstance().onGetMsgSvrToken(rsp);
		}
			break;
		case 10: {
			TimeRange rsp = (TimeRange) data
					.getSerializable("rsp");
			AccountModule.getInstance().onConnectMsgSvrRsp(rsp);
		}
			break;
		// When "bTTCM" is true, the notification goes to onMsgSvrCmd. When it is false or absent,
		// the same object goes to onMsgSvrCmdRsp.
		case 11: {
			SessionCtrlNtf ntf = (SessionCtrlNtf) data
					.getSerializable("ntf");
			boolean bSrv = data.getBoolean("bTTCM");
			if (bSrv)
				AccountModule.getInstance().onMsgSvrCmd(ntf);
			else
				AccountModule.getInstance().onMsgSvrCmdRsp(ntf);
		}
			break;
		case 12: {
			AccountModule.getInstance().loginMsgSvr();
		}
			break;
		case 13: {
			AccountModule.getInstance().logoutMsgSvr();
		}
			break;
		case 14: {
			AccountModule.getInstance().onNetworkChanged();
		}
			break;
		case 15: {
			SessionAck rsp = (SessionAck) data
					.getSerializable("rsp");
			AccountModule.getInstance().onGetThirdTokenRsp(rsp);
		}
			break;
		// An absent "sourceType" checks with type 0.
		case 16: {
			int type = data.getInt("sourceType");
			AccountModule.getInstance().checkThirdToken(type);
		}
			break;
		case 17: {
			GroupState rsp = (GroupState) data
					.getSerializable("rsp");
			AccountModule.getInstance().onQrLoginRsp(rsp);
		}
			break;
		// uImid is boxed from getLong, so an absent key passes 0L, not null.
		case 18: {
			ThirdAuthInfo accountData = (ThirdAuthInfo) data
					.getSerializable("accountData");
			Long uImid = data.getLong("uImid");
			String key = data.getString("strToken");
			AccountModule.getInstance().loginByThirdAccount(accountData,
					uImid, key);
		}
			break;
		// Opens the database on this thread using TTApp.appContext.
		case 4212: {
			DatabaseManager.getInstance().open(TTApp.appContext);
		}
			break;
		// An absent "uImids" key passes a null array to sendGetUserInfo.
		case 8199: {
			long[] uImids = data
					.getLongArray("uImids");
			UserInfoTemplate iCallBack = (UserInfoTemplate) data
					.getSerializable("iCallBack");
			UserInfoModule.getInstance().sendGetUserInfo(uImids, iCallBack);
		}
			break;
		// The read order and the argument order differ: uid is passed first and type second.
		case 4213: {
			int type = data.getInt("type");
			long uid = data.getLong("uid");
			UserInfoModule.getInstance().sendSetReceivePublicAccountMsg(uid,
					type);
		}
			break;
		// Routes to PublicMsgModule with the account id and message id from the Bundle; either one
		// is 0 if absent.
		case 4216: {
			long accountId = data.getLong("accountId");
			long msgId = data.getLong("msgId");
			PublicMsgModule.getInstance().onVoteUpdate(accountId, msgId);
		}
			break;
		case 4214: {
			UserOpRsp rsp = (UserOpRsp) data
					.getSerializable("rsp");
			UserInfoModule.getInstance()
					.onSetReceivePublicAccountMsgRsp(rsp);
		}
			break;
		// From here through 8267, the cases mostly drive UserListModule and UserInfoModule, with a
		// few static stores and other modules mixed in.
		case 8200: {
			long uImid = data.getLong("uImid");
			boolean bAuto = data.getBoolean("bAuto");
			int nSource = data.getInt("nSource");
			UserListModule.getInstance().addFocus(uImid, bAuto, nSource);
		}
			break;
		// Cases 8200 to 8206 add or remove focus and black-list entries for the id stored under
		// "uImid".
		case 8202: {
			long uImid = data.getLong("uImid");
			UserListModule.getInstance().removeFocus(uImid);
		}
			break;
		case 8204: {
			long uImid = data.getLong("uImid");
			boolean bAuto = data.getBoolean("bAuto");
			UserListModule.getInstance().addBlack(uImid, bAuto);
		}
			break;
		case 8206: {
			long uImid = data.getLong("uImid");
			UserListModule.getInstance().removeBlack(uImid);
		}
			break;
		// The second argument is always true; the Bundle carries only the id.
		case 8208: {
			long uImid = data.getLong("uImid");
			UserListModule.getInstance()
					.setBlackToFocus(uImid, true);
		}
			break;
		case 8209: {
			UserListModule.getInstance().loadFriendList();
		}
			break;
		case 8210: {
			UserListModule.getInstance().loadBlackList();
		}
			break;
		case 8214: {
			UserInfoModule.getInstance().initData();
		}
			break;
		// 8211 removes one user's info and 8213 removes an array of users' info, both using the
		// same "nFlag" key.
		case 8211: {
			long uImid = data.getLong("uImid");
			int nFlag = data.getInt("nFlag");
			UserInfoModule.getInstance().removeUserInfo(uImid, nFlag);
		}
			break;
		case 8213: {
			long[] uImids = data
					.getLongArray("uImids");
			int nFlag = data.getInt("nFlag");
			UserInfoModule.getInstance().removeUserInfos(uImids, nFlag);
		}
			break;
		case 8215: {
			FriendDetailListResponse rsp = (FriendDetailListResponse) data
					.getSerializable("rsp");
			UserInfoModule.getInstance().onGetUserInfoRsp(rsp);
		}
			break;
		case 8212: {
			long uImid = data.getLong("uImid");
			int nFlag = data.getInt("nFlag");
			UserInfoModule.getInstance().markUserInfoSaved(uImid,
					nFlag);
		}
			break;
		// Key "bUpdate" supplies loadFriendsAndSort's flag; an absent key passes false.
		case 8216: {
			boolean bHandle = data.getBoolean("bUpdate");
			UserListModule.getInstance().loadFriendsAndSort(
					bHandle);
		}
			break;
		case 8217: {
			HeaderWrapper ntf = (HeaderWrapper) data
					.getSerializable("ntf");
			UserListModule.getInstance().onFriendInfoUpdated(ntf);
		}
			break;
		// Initializes UserListModule's data on this thread and reads no Bundle fields.
		case 8198: {
			UserListModule.getInstance().initData();
		}
			break;
		case 8193: {
			NoticeRsp rsp = (NoticeRsp) data
					.getSerializable("rsp");
			UserListModule.getInstance().onFocusRsp(rsp);
		}
			break;
		case 8194: {
			MsgHeader rsp = (MsgHeader) data
					.getSerializable("rsp");
			UserListModule.getInstance().onRemoveRsp(rsp);
		}
			break;
		// This response skips the modules and is posted straight to EventBus, where it is
		// delivered by its runtime class.
		case 8195: {
			ListResponse rsp = (ListResponse) data
					.getSerializable("rsp");
			EventBus.getDefault().post(rsp);
		}
			break;
		case 8196: {
			EntryListResponse rsp = (EntryListResponse) data
					.getSerializable("rsp");
			UserInfoModule.getInstance()
					.onGetUserStatusRsp(rsp);
		}
			break;
		// Notifications arrive under "ntf" and responses under "rsp"; 8217, 8197 and 8260 use
		// "ntf".
		case 8197: {
			ShortResponse ntf = (ShortResponse) data
					.getSerializable("ntf");
			UserListModule.getInstance().onFriendStatusNotify(ntf);
		}
			break;
		// Handled by AccountModule even though it sits among the user-list cases.
		case 8234: {
			FriendOptionRecord rsp = (FriendOptionRecord) data
					.getSerializable("rsp");
			AccountModule.getInstance().onSetUserInfoRsp(rsp);
		}
			break;
		case 8235: {
			FriendDetailListResponse rsp = (FriendDetailListResponse) data
					.getSerializable("rsp");
			UserInfoModule.getInstance().onTelContactInfoRsp(rsp);
		}
			break;
		case 8236: {
			UserInfoModule.getInstance().fetchPendingUserInfo();
		}
			break;
		case 8238: {
			UserListModule.getInstance().clearNewFriTip();
		}
			break;

		// Remark and favorite changes go to static MessageDataStore methods rather than a module
		// singleton.
		case 8239: {
			long uImid = data.getLong("uImid");
			String remark = data.getString("remark");
			MessageDataStore.updateRemark(uImid, remark);
		}
			break;
		case 8240: {
			StatusRecord rsp = (StatusRecord) data
					.getSerializable("rsp");
			UserInfoModule.getInstance()
					.onUpdateRemarkRsp(rsp);
		}
			break;
		case 8241: {
			ItemPage rsp = (ItemPage) data
					.getSerializable("rsp");
			UserListModule.getInstance().onRecvGetFriendRemarkRsp(rsp);
		}
			break;
		// Key "checked" supplies the flag; an absent key passes false.
		case 8243: {
			long uImid = data.getLong("uImid");
			boolean bChecked = data.getBoolean("checked");
			MessageDataStore.updateFavorite(uImid, bChecked);
		}
			break;
		case 8244: {
			long uImid = data.getLong("uImid");
			int aType = data.getInt("aType");
			UserInfoModule.getInstance().sendUserOperation(uImid, aType);
		}
			break;
		// The report response is stored under "rsp" and paired with the transaction id under
		// "transId"; an absent id passes 0.
		case 8245: {
			ReportBlackUserRsp ntf = (ReportBlackUserRsp) data
					.getSerializable("rsp");
			long objTransactionId = data
					.getLong("transId");
			UserInfoModule.getInstance()
					.onRecvRsp(ntf, objTransactionId);
		}
			break;
		case 8246: {
			ThreeIdRsp rsp = (ThreeIdRsp) data
					.getSerializable("rsp");
			UserListModule.getInstance().onChkAddFriendRsp(rsp);
		}
			break;
		case 8247: {
			long nId = data.getLong("uId");
			UserListModule.getInstance().onUserChanged(nId);
		}
			break;
		// strCheckInfo is null when its key is absent, and nChkType defaults to 0.
		case 8248: {
			long uFriendId = data.getLong("uFriendId");
			int nChkType = data.getInt("nChkType");
			String strCheckInfo = data
					.getString("strCheckInfo");
			UserListModule.getInstance().chkAddFriend(uFriendId,
					nChkType, strCheckInfo);
		}
			break;
		case 8250: {
			long uId = data.getLong("uId");
			int nSource = data.getInt("nSource");
			UserListModule.getInstance().addPublicFocus(uId, nSource);
		}
			break;
		// Uses the same response type as 8193 but routes it to onRecvAddPublicRsp instead of
		// onFocusRsp.
		case 8251: {
			NoticeRsp rsp = (NoticeRsp) data
					.getSerializable("rsp");
			UserListModule.getInstance().onRecvAddPublicRsp(rsp);
		}
			break;
		case 8252: {
			long uId = data.getLong("uId");
			UserListModule.getInstance().removePublicFocus(uId);
		}
			break;
		// Uses the same response type as 8194 but routes it to onRecvDelPublicRsp.
		case 8253: {
			MsgHeader rsp = (MsgHeader) data
					.getSerializable("rsp");
			UserListModule.getInstance().onRecvDelPublicRsp(rsp);
		}
			break;
		// 8254, 8261 and 8266 call three different friend-list loaders; only 8266 passes a value,
		// read from "sortType".
		case 8254: {
			UserListModule.getInstance().loadFriendListByName();
		}
			break;
		// Cases 8256 to 8259 pass the raw ArrayList from "list" unchanged to SnsPermissionModule;
		// element types are not checked here.
		case 8256: {
			ArrayList iList = (ArrayList) data
					.getSerializable("list");
			SnsPermissionModule.getInstance().addToBlackList(iList);
		}
			break;
		case 8257: {
			ArrayList iList = (ArrayList) data
					.getSerializable("list");
			SnsPermissionModule.getInstance().removeFromBlackList(iList);
		}
			break;
		case 8258: {
			ArrayList iList = (ArrayList) data
					.getSerializable("list");
			SnsPermissionModule.getInstance().addToNoSeeList(iList);
		}
			break;
		case 8259: {
			ArrayList iList = (ArrayList) data
					.getSerializable("list");
			SnsPermissionModule.getInstance().removeFromNoSeeList(iList);
		}
			break;
		case 8260: {
			ItemListRsp ntf = (ItemListRsp) data
					.getSerializable("ntf");
			UserListModule.getInstance().onRecvFriendBatch(ntf);
		}
			break;
		case 8261: {
			UserListModule.getInstance().loadOnlyFriendListSortByName();
		}
			break;
		// Each of these three cases builds one list in UserListCenter and reads no data.
		case 8262: {
			UserListCenter.getInstance().initFriendList();
		}
			break;
		case 8263: {
			UserListCenter.getInstance().initPublicList();
		}
			break;
		case 8264: {
			UserListCenter.getInstance().initBlackList();
		}
			break;
		// When "bHD" is false or absent, the ids go to requestUserDefPics; when it is true, they
		// go to queueDefPicRequest.
		case 8265: {
			long[] uImids = data
					.getLongArray("userlist");
			boolean bHD = data.getBoolean("bHD");
			if (!bHD)
				UserPicModule.getInstance().requestUserDefPics(
						uImids);
			else
				UserPicModule.getInstance().queueDefPicRequest(
						uImids);
		}
			break;
		case 8266: {
			int nSort = data.getInt("sortType");
			UserListModule.getInstance().loadMainFriendListSortByName(nSort);
		}
			break;
		case 8267: {
			UserInfoModule.getInstance().updateUserTelName();
		}
			break;
		// The avatar and emoji managers are each initialized on this thread by their own message
		// number.
		case 32769: {
			GroupAvatarManager.getInstance().init();
		}
			break;
		case 20481: {
			CustomEmojiManager.getInstance().init();
		}
			break;
		// Cases 16385 to 16454 cover group creation, membership, group info, local group storage
		// and sync.
		case 16385: {
			String pszDesc = data.getString("describe");
			String pszName = data.getString("name");
			int nStatus = data.getInt("status");
			long[] pMembers = data.getLongArray("memberList");
			GroupModule.getInstance().requestCreateGroup(pszDesc,
					pszName, nStatus, pMembers);
		}
			break;
		// The create response arrives under "rspData"; group cases use a distinct key per message
		// rather than "rsp".
		case 16386: {
			GroupInfoReply rspData = (GroupInfoReply) data
					.getSerializable("rspData");
			GroupModule.getInstance().onCreateGroupRsp(rspData);
		}
			break;
		// optType, gid, midList and the "content" string are passed to sendOptMemberReq in that
		// order.
		case 16387: {
			int optType = data.getInt("optType");
			long gid = data.getLong("gid");
			long[] midList = data.getLongArray("midList");
			String strOpeDesc = data.getString("content");
			MemberModule.getInstance().sendOptMemberReq(optType, gid,
					midList, strOpeDesc);
		}
			break;
		case 16388: {
			GroupDetailResponse optRsp = (GroupDetailResponse) data
					.getSerializable("optRsp");
			MemberModule.getInstance().onMemberOptRsp(optRsp);
		}
			break;
		case 16389: {
			GroupNameRecord optNty = (GroupNameRecord) data
					.getSerializable("optNty");
			MemberModule.getInstance().onMemberOptNty(optNty);
		}
			break;
		// Values are read in one order but passed as gid, acceptType, inviteedId, invitorId,
		// chatItem.
		case 16390: {
			long invitorId = data.getLong("invitorId");
			long gid = data.getLong("gid");
			int code = data.getInt("acceptType");
			long inviteedId = data.getLong("inviteedId");
			ChatMessage chatItem = (ChatMessage) data
					.getSerializable("chatItem");
			MemberModule.getInstance().sendInviteReply(gid, code,
					inviteedId, invitorId, chatItem);
		}
			break;
		case 16391: {
			GroupVerifyRecord acceptRsp = (GroupVerifyRecord) data
					.getSerializable("acceptRsp");
			MemberModule.getInstance().onAcceptRsp(acceptRsp);
		}
			break;
		case 16392: {
			GroupLegacyEntry acceptNty = (GroupLegacyEntry) data
					.getSerializable("acceptNty");
			MemberModule.getInstance().onAcceptNty(acceptNty);
		}
			break;
		case 16393: {
			long[] gidList = data.getLongArray("gidList");
			GroupModule.getInstance().requestGroupInfos(gidList);
		}
			break;
		case 16400: {
			GroupListReply getGroupInfoRsp = (GroupListReply) data
					.getSerializable("getGroupInfoRsp");
			GroupModule.getInstance().onGetGroupInfoRsp(getGroupInfoRsp);
		}
			break;
		// The page number comes from "reqPage"; an absent key passes 0.
		case 16401: {
			long gid = data.getLong("gid");
			int getType = data.getInt("getType");
			int reqPage = data.getInt("reqPage");
			MemberModule.getInstance().requestMemberList(gid, getType,
					reqPage);
		}
			break;
		case 16402: {
			GroupMemberListResponse listRsp = (GroupMemberListResponse) data
					.getSerializable("listRsp");
			MemberModule.getInstance().onMemberIdListRsp(listRsp);
		}
			break;
		case 16403: {
			long gid = data.getLong("gid");
			GroupData groupData = (GroupData) data
					.getSerializable("groupData");
			GroupModule.getInstance().requestSetGroupInfo(gid, groupData);
		}
			break;
		case 16404: {
			GroupMemberSnapshot setGroupInfoRsp = (GroupMemberSnapshot) data
					.getSerializable("setGroupInfoRsp");
			GroupModule.getInstance().onSetGroupInfoRsp(setGroupInfoRsp);
		}
			break;
		// Numbered 16439 even though it sits between 16404 and 16422; the position of a case in
		// the switch has no effect on matching.
		case 16439: {
			GroupOwnerResponse setGroupInfoNty = (GroupOwnerResponse) data
					.getSerializable("setGroupInfoNty");
			GroupModule.getInstance().onSetGroupInfoNty(setGroupInfoNty);
		}
			break;
		// Sends the quit request for one group; 16423 and 16424 carry the response and
		// notification objects.
		case 16422: {
			long gid = data.getLong("gid");
			GroupModule.getInstance().requestQuitGroup(gid);
		}
			break;
		case 16423: {
			GroupRecordTriple quitRsp = (GroupRecordTriple) data
					.getSerializable("quitRsp");
			GroupModule.getInstance().onQuitGroupRsp(quitRsp);
		}
			break;
		case 16424: {
			GroupLegacyRecord quitNty = (GroupLegacyRecord) data
					.getSerializable("quitNty");
			GroupModule.getInstance().onQuitGroupNty(quitNty);
		}
			break;
		// 16425 and 16448 call static GroupDataProvider loaders and read no data.
		case 16425: {
			GroupDataProvider.loadGroupData();
		}
			break;
		case 16448: {
			GroupDataProvider.loadMemberInfo();
		}
			break;
		// Initializes the group database worker with TTApp.appContext.
		case 16418: {
			GroupDbWorker.getInstance().init(
					TTApp.appContext);
		}
			break;
		// An absent "isNotify" passes false for that group.
		case 16434: {
			long gid = data.getLong("gid");
			boolean isNotify = data.getBoolean("isNotify");
			GroupDbInterface.setIsNotify(gid, isNotify);
		}
			break;
		// Stores the id first, then requests info for that one group by wrapping it in a
		// one-element array.
		case 16450: {
			long uGroupId = data.getLong("uGroupId");
			GroupDbInterface.updateGroupId(uGroupId);
			GroupModule.getInstance().requestGroupInfos(
					new long[] { uGroupId });
		}
			break;
		// Removes the id locally first, then asks search to update that group.
		case 16451: {
			long uGroupId = data.getLong("uGroupId");
			GroupDbInterface.removeGroupId(uGroupId);
			SearchRequests.sendUpdateGroup(uGroupId);
		}
			break;
		case 16452: {
			long uGroupId = data.getLong("uGroupId");
			int nMemberCount = data.getInt("nMemberCount");
			String strGroupName = data.getString("strGroupName");
			GroupModule.getInstance().saveGroup(uGroupId, nMemberCount,
					strGroupName);
		}
			break;
		case 16454: {
			GroupSyncManager.getInstance().startGroupSync();
		}
			break;
		// Both config cases take no Bundle data.
		case 65553: {
			ConfigStore.markFirstRunningIntroduceDone();
		}
			break;
		case 65554: {
			ConfigStore.markFirstRunningFunctionDone();
		}
			break;
		// Target of EventPoster.postEvent. The stored object is posted with its runtime class, so
		// EventBus subscribers for that type, such as Transaction or ObjectHolder, receive it from
		// this thread.
		case 28673: {
			Serializable event = data
					.getSerializable("event");
			EventBus.getDefault().post(event);
		}
			break;
		// Unknown numbers are ignored; only the two log lines record them.
		default:
			break;
		}
		
		// Not reached if a case throws: the exception leaves handleMessage and propagates out of
		// Looper.loop on this thread.
		AppLogger.debug(HandlerMsgDispatcher.tag, "handleMessage end "+msg.what);
	}
}

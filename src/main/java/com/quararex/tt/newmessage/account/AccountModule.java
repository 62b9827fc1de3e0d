/*
 * Runs the account lifecycle: registration, a login to the friend server, then a token-based login
 * to the message server, with third-party tokens, profile updates and QR login alongside. A
 * typical path is regFriSvr, then onRegMsgSvrRsp, loginFriSvr and onLoginFriSvrRsp, and finally
 * loginMsgSvr, requestMsgSvrToken, onGetMsgSvrToken, connectMsgSvr and onConnectMsgSvrRsp. Each
 * request is first registered with TransactionManager under a type code with this object as
 * listener. Replies arrive through the public on*Rsp methods, and timeouts arrive in
 * onTransactionResult. The friend and message login states are each 0, 1 or 2, where 1 marks a
 * request in flight and 2 means logged in. One shared instance is held, and it also receives bus
 * events through its onEvent overloads.
 */
package com.quararex.tt.newmessage.account;

import android.content.Intent;
import android.os.SystemClock;
import android.util.SparseArray;

import com.quararex.tt.TTApp;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.offline.OfflineMsgManager;
import com.quararex.tt.chat.notify.ChatNotifier;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.KickOutProvider;
import com.quararex.tt.dataprovider.NetworkUtil;
import com.quararex.tt.friend.actions.MakeFriendPrefs;
import com.quararex.tt.friend.protocol.FriendMessageItem;
import com.quararex.tt.friend.protocol.FriendMessageList;
import com.quararex.tt.friend.protocol.FriendOptionRecord;
import com.quararex.tt.friendmsg.dataprovider.FriendDefaults;
import com.quararex.tt.friendmsg.handler.TransactionListener;
import com.quararex.tt.friendmsg.handler.TransactionManager;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.group.data.MaskWordConfig;
import com.quararex.tt.group.db.GroupDbWorker;
import com.quararex.tt.group.member.GroupHandleInterface;
import com.quararex.tt.group.member.GroupSyncManager;
import com.quararex.tt.makefriend.FriendInfoCallback;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.dataprovider.MessageDataStore;
import com.quararex.tt.newmessage.db.AccountWork;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.SystemEvents;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.friendlist.FriendListLoader;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.packet.AccountNetSender;
import com.quararex.tt.newmessage.packet2.GroupNoticeReq;
import com.quararex.tt.newmessage.packet2.GroupState;
import com.quararex.tt.newmessage.packet2.ItemArray;
import com.quararex.tt.newmessage.packet2.MessageMeta;
import com.quararex.tt.newmessage.packet2.MessageRecord;
import com.quararex.tt.newmessage.packet2.MsgRecord;
import com.quararex.tt.newmessage.packet2.NamedValue;
import com.quararex.tt.newmessage.packet2.PagedList;
import com.quararex.tt.newmessage.packet2.ProfileUpdateRequest;
import com.quararex.tt.newmessage.packet2.SessionAck;
import com.quararex.tt.newmessage.packet2.SessionCtrlNtf;
import com.quararex.tt.newmessage.packet2.ShortLongPair;
import com.quararex.tt.newmessage.packet2.TimeRange;
import com.quararex.tt.newmessage.packet2.TripleRsp;
import com.quararex.tt.newmessage.task.FriendSyncTask;
import com.quararex.tt.newmessage.uifriend.FriendCompleteActivity;
import com.quararex.tt.newmessage.userlist.UserListCenter;
import com.quararex.tt.qrcode.model.QrLoginInfo;
import com.quararex.tt.sdk.TokenListener;
import com.quararex.tt.search.engine.SearchRequests;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.service.NetWorkConnConst;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.service.geometry.IntPair;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.settings.SettingsInitializer;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.thirdauth.api.ThirdAuthInfo;
import com.quararex.tt.thirdauth.api.ThirdAuthType;
import com.quararex.tt.thirdauth.api.UserProfile;
import com.quararex.tt.thirdauth.result.ResultStub;
import com.quararex.tt.thirdauth.data.ThirdAuthDataProvider;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.tp.VoipSettings;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.SystemUtils;
import com.quararex.tt.util.TimeFormatter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AccountModule implements TransactionListener,
		EventObserver {
	private static final String TAG = "TTAccountModule";
	private String account;
	/**
	 * connectionClosed is set by disConnectServer once the network layer is stopped, and cleared
	 * wherever NetWork.Start is called again. suspended is read only by isReconnectPending.
	 */
	private boolean connectionClosed, skipFriendComplete, suspended;
	/**
	 * feedCacheNeeded is armed by onRegistered and consumed once by startFeedCacheLoad.
	 * msgLoginRequested stays true from loginMsgSvr until logoutMsgSvr, so network-ready events,
	 * token replies and command responses resume the message login on their own.
	 */
	private boolean feedCacheNeeded, initialized, msgLoginRequested,
			syncFlag;
	/**
	 * Both login statuses use 0 for offline, 1 for pending and 2 for logged in. regResult holds
	 * the type of the last registration reply, and regRetryCount counts registration failures
	 * since the last success or reset.
	 */
	private int friLoginStatus = 0, msgLoginStatus = 0, regResult, regRetryCount,
			friLoginResult;
	/**
	 * Token types 1 and 2 get their own ExpiringValue. Every other type code is stored in
	 * tokenCaches, keyed by that code.
	 */
	private ExpiringValue tokenCache, tokenCache2;
	private SparseArray tokenCaches;
	/**
	 * The transaction ids of the pending friend-login, message-login and token requests, matched
	 * when replies or timeouts come in. serverTimeOffset is the gap in milliseconds between server
	 * time and SystemClock.elapsedRealtime, and 0 means no server time has been seen.
	 */
	private long friLoginTransId, msgLoginTransId, msgSvrToken, msgTokenTransId,
			serverTimeOffset;
	private String oaToken;
	private int selfInfoResult = 0;
	/**
	 * Declared volatile so the double-checked locking in getInstance never hands out a partly
	 * built instance.
	 */
	private static volatile AccountModule instance;

	/**
	 * Registering with both UIEventCenter and the greenrobot EventBus is what routes the onEvent
	 * overloads to this object. syncFlag starts true until a registration reply says otherwise.
	 */
	public AccountModule() {
		tokenCache = new ExpiringValue();
		tokenCache2 = new ExpiringValue();
		tokenCaches = new SparseArray();
		syncFlag = true;
		UIEventCenter.registerObserver(this);
		EventBus.getDefault().register(this);
	}

	private void sendRegFriend() {
		// The transaction is registered before the request is sent, so a reply (onRegMsgSvrRsp) or
		// a timeout (case 32) can always find it. account and oaToken must already be set, and
		// regFriSvr does that.
		long uTransId = TransactionManager.nextTransId();
		TransactionManager.addTransactionWithListener(uTransId,
				32, 0, null, FriendDefaults.batchSize,
				this);
		GroupNoticeReq groupNoticeReq = new GroupNoticeReq();
		groupNoticeReq.id = uTransId;
		groupNoticeReq.type = 1;
		groupNoticeReq.title = account;
		groupNoticeReq.flag = DataUtil.getAppVersionCode();
		groupNoticeReq.level = SystemUtils.getChannelType();
		groupNoticeReq.content = oaToken;
		AccountNetSender.sendRegReq(groupNoticeReq);
	}

	/**
	 * Each user list is reset before it is re-initialised, and the message store is cleared and
	 * then initialised again. This drops any data cached for a previous account after a fresh
	 * friend login.
	 */
	private void resetCaches() {
		FriendListLoader.refreshFriendCache();
		UserListCenter.getInstance().reset();
		UserListCenter.getInstance().initFriendList();
		UserListCenter.getInstance().initBlackList();
		UserInfoInterface.clearUserInfoCache();
		MessageDataStore.clear();
		MessageDataStore.init();
		FriendListLoader.clearFriendCache();
	}

	private void startGroupSync() {
		GroupSyncManager.getInstance().startGroupSync();
	}

	private void initKeyWords() {
		GroupHandleInterface.getInstance().checkMaskWords();
		// The keyword list is requested only when ConfigStore reports that the group message list
		// is needed; the mask-word check itself always runs.
		if (ConfigStore.isNeedGetGroupmsgList()) {
			NetWork.ETMsgInitKeyWords(MaskWordConfig.maskWordFile);
		}
	}

	private void onMsgNetReady() {
		// Acts only if a message login was requested earlier. Otherwise a network-ready event
		// leaves the message status alone.
		if (msgLoginRequested) {
			setMsgLoginStatus(1);
			loginMsgSvr();
		}
	}

	private void setMsgOffline() {
		setMsgLoginStatus(0);
	}

	// Packs network type, user type and protocol version into one flags word.
	private int buildClientFlags() {
		// Network alive type 3 gives 1 and any other gives 2, shifted into bits 16 to 23. User
		// type 1 sets bit 27, and the low 16 bits carry the protocol version. Example: alive type
		// 3, user type 1, version 258 gives 65536 + 134217728 + 258 = 134283522.
		return (((NetWorkUtil.getNetWorkAliveType() == 3 ? 1 : 2)
				& 255) << 16)
				+ ((((SndaTTService.msgCenter.m_uUserType == 1 ? 1 : 0) & 255)
				<< 27) + 0 + 0) + (NetWork.mProtocolVersion & 65535);
	}

	private ItemArray buildAuthInfos() {
		ItemArray authInfos = new ItemArray();
		// count must equal the number of entries filled below (codes 1, 2, 6 and 7); adding an
		// entry means raising this count.
		authInfos.count = 4;
		authInfos.items = new ShortLongPair[authInfos.count];

		int idx = 0;

		ShortLongPair item = new ShortLongPair();
		item.code = 1;
		// Code 1 is 1 only when the talk state equals 8, and 0 otherwise.
		item.id = NetWork.getTalkState() == 8 ? 1L : 0L;
		authInfos.items[idx++] = item;
		item = new ShortLongPair();
		item.code = 2;
		item.id = NetWork.getTalkId();
		authInfos.items[idx++] = item;
		item = new ShortLongPair();
		item.code = 6;
		// The IMEI hash is sent as two entries, its high part under code 6 and its low part under
		// code 7.
		item.id = SystemUtils.getImeiHashHigh();
		authInfos.items[idx++] = item;
		item = new ShortLongPair();
		item.code = 7;
		item.id = SystemUtils.getImeiHashLow();
		authInfos.items[idx++] = item;
		return authInfos;
	}

	private void startFeedCacheLoad() {
		// Needs a nonzero type-1 third token and the flag armed by onRegistered. The flag is
		// cleared before the thread starts, so later token replies do not start a second load
		// until the next registration.
		if (MessageInterface.getThirdToken(1) != 0 && this.feedCacheNeeded) {
			this.feedCacheNeeded = false;
			(new SnsFeedSyncThread(this, AccountModule.class
					.getCanonicalName() + "#getFeedCache")).start();
		}
	}

	public static AccountModule getInstance() {
		// Double-checked locking: the unsynchronised check skips the lock once the instance
		// exists, and the inner check stops two threads from each building one.
		if (instance == null) {
			synchronized (AccountModule.class) {
				if (instance == null) {
					instance = new AccountModule();
				}
			}
		}
		return instance;
	}

	/**
	 * Marks the stored profile as verified. The id goes into updateTime, which getSelfImid and
	 * loginFriSvr later read, and the second argument goes into avatarUrl, which loginFriSvr sends
	 * as the login title. The profile is saved before the user, group and member data loads run.
	 * The retry counter is reset here.
	 */
	private void onRegistered(long id, String nickname) {
		SndaTTService.msgCenter.onRegisterSuccess(this.account);
		ContactProfile profile = this.getAccount();
		profile.verified = true;
		profile.updateTime = id;
		profile.avatarUrl = nickname;
		this.saveAccount(profile);
		SystemEvents.notifyCode(0);
		this.feedCacheNeeded = true;
		this.regRetryCount = 0;
		ChatInfoInvoke.updateLastMsgId();
		UserListModule.getInstance().initData();
		UserInfoModule.getInstance().initData();
		GroupDbWorker.init(TTApp.appContext);
		GroupDataProvider.loadGroupData();
		GroupDataProvider.loadMemberInfo();
	}

	private void sendFriLogin(long uin, String title,
			ThirdAuthInfo thirdAuthInfo, int retryTimes) {
		// The entry holds uin, title and the optional third-party info as transaction data.
		// onLoginFriSvrRsp fetches it again through friLoginTransId, which is overwritten here, so
		// only the latest login attempt is matched.
		ThirdAuthEntry thirdAuthEntry = new ThirdAuthEntry(this, uin, title,
				thirdAuthInfo);
		this.friLoginTransId = TransactionManager.nextTransId();
		TransactionManager.addTransactionWithListener(this.friLoginTransId,
				33, 0, thirdAuthEntry, retryTimes,
				this);
		ItemArray authInfos = buildAuthInfos();
		ProfileUpdateRequest profileUpdateRequest = new ProfileUpdateRequest();
		// The request's uin field carries the transaction id, and the user id travels as a decimal
		// string in title.
		profileUpdateRequest.uin = this.friLoginTransId;
		profileUpdateRequest.type = 0;
		profileUpdateRequest.title = String.valueOf(uin);
		profileUpdateRequest.description = title;
		profileUpdateRequest.timestamp = buildClientFlags();
		profileUpdateRequest.flagA = DataUtil.getAppVersionCode();
		profileUpdateRequest.flagB = SystemUtils.getChannelIdInt();
		profileUpdateRequest.url = SystemUtils.getDeviceInfo();
		profileUpdateRequest.code = NetWorkUtil.getNetWorkType();
		profileUpdateRequest.detail = authInfos;
		AccountNetSender.sendMsgLoginReq(profileUpdateRequest, uin);
	}

	/**
	 * Builds nine typed fields (gender, remark, birth date, names, alias and signature) from the
	 * profile. The count is taken from the list size, so it always matches the items.
	 */
	private FriendMessageList buildFriendInfoReq(ContactProfile profile) {
		FriendMessageList friendMessageList = new FriendMessageList();
		ArrayList items = new ArrayList();
		FriendMessageItem friendMessageItem = new FriendMessageItem();
		friendMessageItem.type = 4;
		friendMessageItem.subType = profile.gender;
		items.add(friendMessageItem);
		friendMessageItem = new FriendMessageItem();
		friendMessageItem.type = 3;
		friendMessageItem.content = profile.remark;
		items.add(friendMessageItem);
		friendMessageItem = new FriendMessageItem();
		friendMessageItem.type = 15;
		// The birth year is sent as an offset from 1900 in one byte. For example, 1990 becomes 90;
		// a byte holds the years 1900 to 2027 as offsets 0 to 127.
		friendMessageItem.subType = (byte) (profile.birthYear - 1900);
		items.add(friendMessageItem);
		friendMessageItem = new FriendMessageItem();
		friendMessageItem.type = 16;
		friendMessageItem.subType = profile.birthMonth;
		items.add(friendMessageItem);
		friendMessageItem = new FriendMessageItem();
		friendMessageItem.type = 17;
		friendMessageItem.subType = profile.birthDay;
		items.add(friendMessageItem);
		friendMessageItem = new FriendMessageItem();
		friendMessageItem.type = 23;
		friendMessageItem.content = profile.alias;
		items.add(friendMessageItem);
		friendMessageItem = new FriendMessageItem();
		friendMessageItem.type = 24;
		friendMessageItem.content = profile.givenName;
		items.add(friendMessageItem);
		friendMessageItem = new FriendMessageItem();
		friendMessageItem.type = 25;
		friendMessageItem.content = profile.familyName;
		items.add(friendMessageItem);
		friendMessageItem = new FriendMessageItem();
		friendMessageItem.type = 1;
		friendMessageItem.content = profile.signature;
		items.add(friendMessageItem);
		friendMessageList.count = ((short) items.size());
		friendMessageList.items = items;
		return friendMessageList;
	}

	private void handleRegFailure(int result) {
		// The counter is raised first, so result 1 is retried for failures 1 to 9, each after a
		// 1000 ms delay, and the 10th gives up. Every other result gives up at once, which clears
		// the account, stored data and preferences, resets the network client, and reports the
		// result code.
		this.regRetryCount++;
		if (result == 1 && this.regRetryCount < 10) {
			MessageInterface.sendAccountTokenDelayed(this.account, this.oaToken,
					1000);
		} else {
			this.regRetryCount = 0;
			this.account = null;
			this.oaToken = null;
			DataCenter.clearData();
			DataCenter.refreshAccount();
			MakeFriendPrefs.clearAll();
			AppPreferences.getInstance().setFirstStartStatus(false);
			NetWork.ETclientreset();
			SystemEvents.notifyNone();
			SystemEvents.notifyCode(result);
		}
	}

	/**
	 * transId is not used; the request goes out without a transaction.
	 */
	private void requestPropsVersion(int transId) {
		SndaTTService.friendMsgCenter.GetPropsVersionReq();
	}

	private void setLoginStatus(int status) {
		AppLogger.debug(TAG, "changeLoginStatus CurStatus = " + friLoginStatus
				+ " NewStatus = " + status);
		// Listeners are notified only on a real change, so setting the same status again is
		// silent.
		if (friLoginStatus != status) {
			friLoginStatus = status;
			SystemEvents.notifyStatus(friLoginStatus);
		}
	}

	private void setMsgLoginStatus(int status) {
		AppLogger.debug(TAG, "changeMsgLoginStatus CurStatus = "
				+ msgLoginStatus + " NewStatus = " + status);
		if (msgLoginStatus != status) {
			msgLoginStatus = status;
			SystemEvents.notifyProgress(msgLoginStatus);
		}
	}

	private void onSelfInfoFetched(int state) {
		// An empty or null remark opens the profile-completion screen unless setSkipFriendComplete
		// was called. A filled remark clears the completion key and checks the avatar instead.
		AppLogger.error(TAG, "onGetSelfInfo nResult=" + state);
		selfInfoResult = state;
		ContactProfile profile = getAccount();
		if (profile.remark == null || profile.remark.length() == 0) {
			if (!skipFriendComplete) {
				AppLogger
						.error(TAG, "onGetSelfInfo show FriendCompleteActivity");
				Intent completeIntent = new Intent(TTApp.appContext,
						FriendCompleteActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
				// application context, not from an activity.
				completeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				TTApp.appContext.startActivity(completeIntent);
			}

		} else {
			ConfigStore.setCompleteFriendKey(false);
			UserPicModule.getInstance().checkSelfAvatar();
		}
	}

	public void connectServer() {
		AppLogger.debug(TAG, "connectServer");
		// A stored disconnect time of 0 marks the connection as wanted again, and disConnectServer
		// writes the current time into the same key.
		ConfigStore.setLongPref("tt_disconnect_time", 0L);

		// Restarts the network layer only after disConnectServer has stopped it. ReLogin is
		// requested in both cases.
		if (this.connectionClosed) {
			this.connectionClosed = false;
			NetWork.Init("13800000000");
			NetWork.Start();
		}

		SndaTTService.msgCenter.ReLogin();
	}

	public boolean isReconnectPending() {
		return connectionClosed && !suspended;
	}

	public boolean isGuestMode() {
		return FriendSettings.getInstance().getBindPhoneType() == 0;
	}

	public void onNetworkStatusChanged(int status) {
		// A pending forced update always reports state 0 to the network layer, whatever status the
		// caller passed.
		if (NetworkUtil.needForceUpdate(TTApp.appContext)) {
			status = 0;
		}
		NetWork.ETMsgnetworkstatechange(status);
	}

	public void sendGetThirdTokenWithCallback(int type, TokenListener callback) {
		AppLogger.debug(TAG, "sendGetThirdToken force");
		long uTransId = TransactionManager.nextTransId();
		// The callback is stored as transaction data. It later gets onTokenResult(0, token) from
		// onGetThirdTokenRsp, or (3, 0) on timeout.
		TransactionManager.addTransactionWithListener(uTransId,
				58, 0, callback,
				FriendDefaults.batchSize, this);
		AccountNetSender.sendGetThirdTokenReq(type, uTransId);
	}

	public void connectMsgSvr(long token) {
		AppLogger.debug(TAG, "connectMsgSvr");
		// The timeout (case 34) drops the message status back to 0, and the reply is handled in
		// onConnectMsgSvrRsp.
		this.msgLoginTransId = TransactionManager.nextTransId();
		TransactionManager.addTransactionWithListener(this.msgLoginTransId,
				34, 0, null,
				FriendDefaults.retryCount, this);
		AccountNetSender.sendConnectMsgSvrReq(token,
				SystemUtils.getImeiHashHigh(), SystemUtils.getImeiHashLow(),
				buildClientFlags());
	}

	@Override
	public void onTransactionResult(long transId, int type, int response,
			Object obj) {
		// Timeouts are dispatched by transaction type. For login and token timeouts the status is
		// reset only when it is not already 2, so a late timeout never undoes a login that has
		// finished.
		switch (type) {
		case 32:
			AppLogger.error(TAG, "reg fri timeout");
			handleRegFailure(2);
			break;
		case 33:
			AppLogger.error(TAG, "login fri timeout");
			this.friLoginTransId = 0L;
			if (friLoginStatus != 2) {
				setLoginStatus(0);
			}
			break;
		case 34:
			AppLogger.error(TAG, "login msg timeout");
			this.msgLoginTransId = 0L;
			if (msgLoginStatus != 2) {
				setMsgLoginStatus(0);
			}
			break;
		case 35:
			AppLogger.error(TAG, "get token timeout");
			this.msgTokenTransId = 0L;
			if (msgLoginStatus != 2) {
				setMsgLoginStatus(0);
			}
			break;
		case 86:
			AppLogger.error(TAG, "set userinfo timeout");
			SystemEvents.notifyRetry(3);
			break;
		case 58:
			// A type-58 transaction holds either a TokenListener (from
			// sendGetThirdTokenWithCallback) or the Integer token type (from sendGetThirdToken),
			// and each gets its own timeout report with code 3.
			Object transObj = TransactionManager.getTransData(transId);
			if (null != transObj) {
				if (transObj instanceof TokenListener) {
					((TokenListener) transObj).onTokenResult(3, 0L);
				} else if (transObj instanceof Integer) {
					SystemEvents.notifyResult(((Integer) transObj).intValue(),
							3);
				}
			}
			break;
		case 63:
			AppLogger.error(TAG, "qr login timeout");
			SystemEvents.notifyServerResult(3, 0, 0);
			break;
		default:
			break;
		}
	}

	public void onSetUserInfoRsp(FriendOptionRecord optionRecord) {
		AppLogger.debug(TAG, "onSetUserInfo");
		// subType is the sequence byte that updateUserInfo mapped to the transaction id, so this
		// lookup recovers the transaction.
		long uTransId = TransactionManager.getTypeValue(
				optionRecord.subType);
		Object transObj = TransactionManager.getTransData(uTransId);
		if (transObj == null) {
			AppLogger.error(TAG, "onSetUserInfo error trans");
		} else if (transObj instanceof FriendInfoCallback) {
			AppLogger.debug(TAG, "is set callback");
			((FriendInfoCallback) transObj).onFriendInfo(uTransId,
					optionRecord);
			TransactionManager.removeTypeValue(optionRecord.subType);
		} else if (!(transObj instanceof SelectableItem)) {
			AppLogger.error(TAG, "onSetUserInfo error obj");
		} else {
			// When selected is true, no event is sent and the profile is not saved. When it is
			// false, success marks the profile verified, saves it and notifies 1, and failure
			// notifies 2.
			SelectableItem selectableItem = (SelectableItem) transObj;
			if (optionRecord.type == 1) {
				AppLogger.debug(TAG, "onSetUserInfo success");
				if (!selectableItem.selected) {
					selectableItem.item.verified = true;
					saveAccount(selectableItem.item);
					SystemEvents.notifyRetry(1);
				}
			} else {
				AppLogger.error(TAG, "onSetUserInfo fail");
				if (!selectableItem.selected) {
					SystemEvents.notifyRetry(2);
				}
			}
			TransactionManager.finishTransaction(uTransId,
					86);
			TransactionManager.removeTypeValue(optionRecord.subType);
		}
	}

	public void saveAccount(ContactProfile profile) {
		AccountWork.saveAccountInfo(profile);
	}

	public void updateUserInfo(ContactProfile profile, boolean selected) {
		ContactProfile oldProfile = getAccount();
		// The identity fields come from the stored account, so the request carries the current uid
		// and id. The new profile is saved only after a successful reply.
		profile.uid = oldProfile.uid;
		profile.updateTime = oldProfile.updateTime;
		FriendMessageList friendInfoReq = buildFriendInfoReq(profile);
		long transId = TransactionManager.nextTransId();
		// The sequence byte goes into the request, and setTypeValue ties it to the transaction so
		// onSetUserInfoRsp can find the SelectableItem again.
		byte seq = TransactionManager.nextSeq();
		TransactionManager.setTypeValue(seq, transId);
		SelectableItem selectableItem = new SelectableItem();
		selectableItem.item = profile;
		selectableItem.selected = selected;
		TransactionManager.addTransactionWithListener(transId,
				86, 0, selectableItem,
				FriendDefaults.reconnectInterval, this);
		AccountNetSender.sendSetUserInfoReq(seq, friendInfoReq);
	}

	public void onLoginFriSvrRsp(MessageRecord messageRecord) {
		AppLogger.debug(TAG, "onLoginFriSvrRsp");
		// The reply type is kept for getFriLoginResult whatever the outcome: 1 is success, 8 is
		// treated as a kick-out, and anything else is a plain failure.
		this.friLoginResult = messageRecord.type;
		if (messageRecord.type == 1) {
			AppLogger.debug(TAG, "onLoginFriSvrRsp success");
			Object transObj = TransactionManager
					.getTransData(this.friLoginTransId);
			// Without the ThirdAuthEntry the method returns early, so the transaction is not
			// finished here.
			if (transObj == null || !(transObj instanceof ThirdAuthEntry)) {
				AppLogger.error(TAG, "onLoginFriSvrRsp transObj error");
				return;
			} else {
				ThirdAuthEntry thirdAuthEntry = (ThirdAuthEntry) transObj;
				ThirdAuthInfo thirdAuthInfo = thirdAuthEntry.authInfo;
				// Auth info is present only for third-party logins, which take the account number
				// from the reply and run the registration steps here rather than in
				// onRegMsgSvrRsp.
				if (thirdAuthInfo != null) {
					this.account = String.valueOf(messageRecord.seqId);
					onRegistered(thirdAuthEntry.userId,
							thirdAuthEntry.nickname);
					String userName = thirdAuthInfo.profile != null ? thirdAuthInfo.profile.nickname
							: null;
					ThirdAuthDataProvider.updateThirdId(thirdAuthInfo.type,
							thirdAuthInfo.thirdId, userName);
				}
				FriendSettings.getInstance().setBindPhoneType(
						messageRecord.status);
				// Status 2 is set before the follow-up requests, because checkThirdToken and
				// loginMsgSvr both need isFriLoggedIn to be true.
				setLoginStatus(2);
				EventBus.getDefault().post(new MessagesReadyEvent());
				NetWork.ETMsgsetshortimid(getAccount().updateTime);
				SndaTTService.msgCenter.onFriendLogin();
				sendGetThirdToken(1);
				syncAfterLogin();
				resetCaches();
				requestPropsVersion(0);
				requestMsgSvrToken();
				startGroupSync();
				initKeyWords();
				syncTimeIfNeeded();
				// The chat switch update is skipped when the last registration reply type was 1.
				if (this.regResult != 1) {
					updateChatSwitch();
				}
				(new OfflineMsgManager()).startFetchUids();
			}
		} else if (messageRecord.type == 8) {
			AppLogger.error(
					TAG,
					"onLoginFriSvrRsp failed result = "
							+ messageRecord.type);
			KickOutProvider.onKickOut(2, null);
			setLoginStatus(0);
		} else {
			setLoginStatus(0);
			AppLogger.error(
					TAG,
					"onLoginFriSvrRsp failed result = "
							+ messageRecord.type);
		}
		TransactionManager.finishTransaction(this.friLoginTransId,
				33);
	}

	public void onConnectMsgSvrRsp(TimeRange timeRange) {
		AppLogger.debug(TAG, "onConnectMsgSvr");
		// On failure the token is dropped, so the next loginMsgSvr requests a new one instead of
		// reusing it.
		if (timeRange.result == 1) {
			setMsgLoginStatus(2);
			EventBus.getDefault().post(new SessionsReadyEvent());
			// The reply's end value is taken as server time in seconds and sets the clock offset.
			setServerTime(timeRange.end);
		} else {
			AppLogger.error(TAG, "onConnectMsgSvr fail");
			this.msgSvrToken = 0L;
			setMsgLoginStatus(0);
		}
		TransactionManager.finishTransaction(this.msgLoginTransId,
				34);
	}

	public void onRegMsgSvrRsp(MsgRecord msgRecord) {
		// This local shadows the field and ends up in it only when registration succeeds. A status
		// other than 1 turns it off, and updateChatSwitch later sends it along.
		boolean syncFlag = true;
		// A reply whose id does not match a pending type-32 transaction is logged and ignored, and
		// nothing is finished.
		if (!TransactionManager.isTransactionOfType(msgRecord.msgId,
				32)) {
			AppLogger.error(TAG, "onRegMsgSvrRsp error trans = "
					+ msgRecord.msgId);
		} else {
			this.regResult = msgRecord.type;
			if (msgRecord.type == 1 || msgRecord.type == 3) {
				// Types 1 and 3 count as success only with a nonzero id. An id of 0 goes down the
				// same retrying failure path as a bad type.
				if (msgRecord.time == 0L) {
					AppLogger.error(TAG,
							"onRegMsgSvrRsp error id = 0");
					handleRegFailure(1);
				} else {
					if (msgRecord.status != 1) {
						syncFlag = false;
					}
					this.syncFlag = syncFlag;
					onRegistered(msgRecord.time, msgRecord.content);
					loginFriSvr();
				}
			} else {
				AppLogger.error(TAG,
						"onRegMsgSvrRsp error result = "
								+ msgRecord.type);
				handleRegFailure(1);
			}
			TransactionManager.finishTransaction(msgRecord.msgId,
					32);
		}
	}

	public void onMsgSvrCmd(SessionCtrlNtf sessionCtrlNtf) {
		// Control type 20 kicks the session out, 21 pauses messaging, and other types are ignored.
		switch (sessionCtrlNtf.ctrlType) {
		case 20:
			KickOutProvider.onKickOut(1, sessionCtrlNtf);
			break;
		case 21:
			MessageInterface.pauseMessaging();
			break;
		}
	}

	public void onQrLoginRsp(GroupState rsp) {
		if (null != rsp) {
			TransactionManager
					.finishTransaction(rsp.groupId, 63);
			// A count of exactly 1 reports result 1 and any other count reports 2; a timeout
			// reports 3 from onTransactionResult.
			if (rsp.count == 1) {
				SystemEvents.notifyServerResult(1, rsp.count, rsp.unread);
			} else {
				SystemEvents.notifyServerResult(2, rsp.count, rsp.unread);
			}
		}
	}

	public void onGetThirdTokenRsp(SessionAck sessionAck) {
		AppLogger.debug(TAG, "onGetThirdTokenRsp " + sessionAck.code);
		switch (sessionAck.code) {
		case 1:
			// Type 1 also starts the one-time feed cache load and the SNS config check, so those
			// only follow a fresh type-1 token.
			this.tokenCache.setValue(sessionAck.time);
			startFeedCacheLoad();
			SnsFacade.checkConfigIfDue();
			break;
		case 2:
			this.tokenCache2.setValue(sessionAck.time);
			break;
		// Types other than 1 and 2 are cached per code in the SparseArray, and checkThirdToken and
		// getThirdToken read them from there.
		default:
			ExpiringValue validTime = new ExpiringValue();
			validTime.setValue(sessionAck.time);
			this.tokenCaches.put(sessionAck.code, validTime);
			break;
		}
		Object transObj = TransactionManager
				.getTransData(sessionAck.sessionId);
		// Only a TokenListener is called back here. Integer-typed requests rely on the
		// notifyResult that always follows.
		if (transObj != null && transObj instanceof TokenListener) {
			((TokenListener) transObj).onTokenResult(0, sessionAck.time);
		}
		TransactionManager.finishTransaction(sessionAck.sessionId,
				58);
		SystemEvents.notifyResult(sessionAck.code, 1);
	}

	public void onGetMsgSvrToken(TripleRsp tripleRsp) {
		AppLogger.debug(TAG, "onGetMsgSvrToken");
		// The token is stored even when no login is pending, so a later loginMsgSvr can go
		// straight to connectMsgSvr.
		this.msgSvrToken = tripleRsp.time;
		TransactionManager.finishTransaction(this.msgTokenTransId,
				35);
		if (this.msgLoginRequested) {
			connectMsgSvr(this.msgSvrToken);
		}
	}

	public void loginByThirdAccount(ThirdAuthInfo info, long imid, String token) {
		if (info != null) {
			AppLogger.debug(TAG, new StringBuilder()
					.append("loginByThirdAccount authType = ").append(info.type)
					.append(" thirdId = ").append(info.thirdId)
					.append(" uImid = ").append(imid).toString());
		} else {
			AppLogger.debug(TAG, new StringBuilder()
					.append("loginByThirdAccount uImid = ").append(imid)
					.toString());
		}
		// Third-party login starts only from status 0, and calls made while a login is pending or
		// done are ignored.
		if (this.friLoginStatus == 0) {
			setLoginStatus(1);
			sendFriLogin(imid, token, info, FriendDefaults.maxRetries);
		}
	}

	public void regFriSvr(String account, String oaToken) {
		// Checks run in this order, and every failure uses a code other than 1, so nothing is
		// retried and the account state is fully reset. Even an account that is already registered
		// is cleared this way.
		if (isRegistered()) {
			AppLogger.error(TAG, "regFriSvr was reg");
			handleRegFailure(3);
		} else if (!SndaTTService.msgCenter.isNetWorkConnected()) {
			AppLogger.error(TAG, "regFriSvr unlogin tt");
			handleRegFailure(4);
		} else if (account == null || account.length() == 0) {
			AppLogger.error(TAG, "regFriSvr error account");
			handleRegFailure(4);
		} else if (oaToken == null || oaToken.length() == 0) {
			AppLogger.error(TAG, "regFriSvr error oaToken");
			handleRegFailure(4);
		} else {
			this.account = account;
			this.oaToken = oaToken;
			sendRegFriend();
		}
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	public boolean sendQrLogin(QrLoginInfo qrLoginInfo) {
		// Returns true once the request is sent, and false for null input; the outcome arrives
		// later through onQrLoginRsp or a type-63 timeout.
		boolean result = false;
		if (qrLoginInfo == null) {
			AppLogger.error(TAG, "sendQrLoginReq qrLoginInfo == null");
		} else {
			long uTransId = TransactionManager.nextTransId();
			TransactionManager.addTransactionWithListener(uTransId,
					63, 0, qrLoginInfo,
					FriendDefaults.checkInterval, this);
			AccountNetSender.sendQrLoginReq(uTransId, qrLoginInfo.type,
					qrLoginInfo.uin, qrLoginInfo.appId, qrLoginInfo.token);
			result = true;
		}
		return result;
	}

	public void init() {
		AppLogger.error(TAG, "init");
		// The stored account must be loaded first, since getAccount and isRegistered read it from
		// AccountWork.
		AccountWork.loadAccountInfo();
		this.initialized = true;
		ThirdAuthDataProvider.init();
		ChatInfoInvoke.updateLastMsgId();
		SnsFacade.initSync();
		SettingsInitializer.initUserSettings();
	}

	public void onMsgSvrNetEvent(int eventType) {
		AppLogger.debug(TAG, "onMsgSvrNetEvent uEventType = "
				+ eventType);
		// Event 1280 resumes a requested message login through onMsgNetReady, and any other event
		// marks the message login offline.
		if (eventType == 1280) {
			onMsgNetReady();
		} else {
			AppLogger.error(TAG, "onMsgSvrNetEvent failed "
					+ eventType);
			setMsgOffline();
		}
	}

	public void setServerTime(long serverTime) {
		// Server time arrives in seconds. Example: server time 5000 s with elapsedRealtime
		// 2,000,000 ms gives an offset of 3,000,000 ms. A value of 0 leaves the old offset in
		// place.
		if (serverTime != 0L) {
			this.serverTimeOffset = 1000L * serverTime
					- SystemClock.elapsedRealtime();
		}
	}

	public void onMsgSvrCmdRsp(SessionCtrlNtf sessionCtrlNtf) {
		// Any command response other than type 16 restarts a requested message login.
		if (sessionCtrlNtf.ctrlType != 16 && this.msgLoginRequested) {
			loginMsgSvr();
		}
	}

	public void setSyncFlag(boolean value) {
		this.syncFlag = value;
	}

	public void sendGetThirdToken(int type) {
		AppLogger.debug(TAG, "sendGetThirdToken");
		long uTransId = TransactionManager.nextTransId();
		// Storing the Integer type lets a timeout report which token type failed.
		TransactionManager.addTransactionWithListener(uTransId,
				58, 0, Integer.valueOf(type),
				FriendDefaults.batchSize, this);
		AccountNetSender.sendGetThirdTokenReq(type, uTransId);
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void loginFriSvr() {
		AppLogger.debug(TAG, "loginFriSvr");
		// Login needs a registered account, no forced update and status 0. Calls made while a login is
		// in progress (status 1) are ignored.
		if (!MessageInterface.isRegistered()) {
			AppLogger.error(TAG, "loginFriSvr unreg");
		} else if (NetworkUtil.needForceUpdate(TTApp.appContext)) {
			AppLogger.error(TAG, "loginFriSvr isObligateUpdate");
		} else if (this.friLoginStatus == 0) {
			setLoginStatus(1);
			AppLogger.debug(TAG, "loginFriSvr login");
			ContactProfile profile = getAccount();
			sendFriLogin(profile.updateTime, profile.avatarUrl, null,
					FriendDefaults.retryCount);
		}

	}

	public void checkThirdToken(int type) {
		AppLogger.debug(TAG, "chkThridToken");
		// Nothing is requested before the friend login finishes, or while a nonzero token of that
		// type is cached.
		if (!isFriLoggedIn()) {
			AppLogger.debug(TAG, "chkThridToken unlogin");
		} else {
			if (type == 1) {
				if (this.tokenCache.getValue() != 0L) {
					AppLogger.debug(TAG, "chkThridToken token useful");
					return;
				}
			} else if (type == 2) {
				if (this.tokenCache2.getValue() != 0L) {
					AppLogger.debug(TAG, "chkThridToken token useful");
					return;
				}
			} else {
				ExpiringValue validTime = (ExpiringValue) this.tokenCaches
						.get(type);
				if ((validTime != null) && (validTime.getValue() != 0L)) {
					AppLogger.debug(TAG,
							"chkThridToken token useful " + type);
					return;
				}
			}
			AppLogger.debug(TAG, "chkThridToken get token");
			sendGetThirdToken(type);
		}
	}

	public long getThirdToken(int type) {
		// Returns 0 when nothing is cached for the type, the same value checkThirdToken treats as
		// missing.
		long value;
		if (type == 1) {
			value = this.tokenCache.getValue();
		} else if (type == 2) {
			value = this.tokenCache2.getValue();
		} else {
			ExpiringValue validTime = (ExpiringValue) this.tokenCaches.get(type);
			value = validTime != null ? validTime.getValue() : 0L;
		}
		return value;
	}

	public void syncAfterLogin() {
		// The account's own id (updateTime) is the only entry, so user info and pictures are
		// fetched just for the signed-in user.
		long imid = getAccount().updateTime;
		long[] imids = { imid };
		UserInfoModule.getInstance().sendGetUserInfo(imids, new FriendSyncTask());
		UserPicModule.getInstance().requestUserDefPics(imids);

		AccountNetSender.sendGetThirdInfoReq(0L);
	}

	public void syncTimeIfNeeded() {
		// Runs only in the TP package, and only when more than one day has passed since the last
		// assistant tip. The work runs on a new thread.
		if (TPPackageUtil.isTpPackage()) {
			long nowTime = System.currentTimeMillis();
			long lastTipTime = VoipSettings.getInstance()
					.getAssistantTipTime();
			if (TimeFormatter.daysBetween(lastTipTime, nowTime) > 1) {
				new Thread(new ServerInfoTask(this,
						nowTime)).start();
			}
		}
	}

	public void updateChatSwitch() {
		// One-shot: the flag is cleared before sending, so the customer message goes out only once
		// per flag set.
		if (FriendSettings.getInstance().isNeedInsertNewSystemMsg()) {
			FriendSettings.getInstance().setNeedInsertNewSystemMsg(false);
			ChatInfoInvoke.sendCustomerMsg(this.syncFlag);
		}
	}

	public boolean isRegistered() {
		return AccountWork.getAccountInfo().verified;
	}

	public boolean isFriLoggedIn() {
		return friLoginStatus == 2;
	}

	public boolean isMsgLoggedIn() {
		return msgLoginStatus == 2;
	}

	public int getFriLoginStatus() {
		return friLoginStatus;
	}

	public long getSelfImid() {
		return getAccount().updateTime;
	}

	public ContactProfile getAccount() {
		return AccountWork.getAccountInfo();
	}

	public long getMsgSvrToken() {
		return msgSvrToken;
	}

	public int getRegResult() {
		return regResult;
	}

	@Override
	public void onEvent(int eventType, int result, Object obj) {
		switch (eventType) {
		// Only event type 5, the self-info result, is handled.
		case 5:
			onSelfInfoFetched(result);
		default:
			break;
		}
	}

	public void onEvent(PagedList pagedList) {
		// An empty list still posts ResultStub, so listeners are told the sync ended either way.
		// Index 6 and index 7 entries update the two third-party auth types, and other indices are
		// skipped.
		if (pagedList.itemCount != 0) {
			for (int i = 0; i < pagedList.itemCount; ++i) {
				if (pagedList.items != null) {
					NamedValue item = pagedList.items[i];
					if (item != null) {
						UserProfile userInfo = new UserProfile(item.value);
						switch (item.index) {
						case 6:
							ThirdAuthDataProvider.updateThirdId(
									ThirdAuthType.QQ_AUTH_TYPE, item.name,
									userInfo.nickname);
							break;
						case 7:
							ThirdAuthDataProvider.updateThirdId(
									ThirdAuthType.SINA_AUTH_TYPE, item.name,
									userInfo.nickname);
							break;
						default:
							break;
						}
					}
				}
			}
		}
		EventBus.getDefault().post(new ResultStub());
	}

	public void onEvent(MessageMeta messageMeta) {
		MuLoginStatusModule.getInstance().setLoginStatus(messageMeta);
	}

	public void onEvent(IntPair msg) {
		AppLogger.debug(TAG, "onEvent NetWorkEvent " + msg.x
				+ " " + msg.y);
		// Any network event first resets both login statuses to 0. Event 1280 then starts a friend
		// login again, but only for a registered account.
		setLoginStatus(0);
		setMsgLoginStatus(0);
		if (msg.x == 1280 && isRegistered()) {
			MessageInterface.loginFriSvr();
		}
	}

	public int getFriLoginResult() {
		return friLoginResult;
	}

	public void loginMsgSvr() {
		AppLogger.debug(TAG, "loginMsgSvr");
		// msgLoginRequested is set even when the network is down or the friend login is missing,
		// so later network or login events pick the request up again.
		if (NetworkUtil.needForceUpdate(TTApp.appContext)) {
			AppLogger.error(TAG, "loginMsgSvr isObligateUpdate");
		} else {
			this.msgLoginRequested = true;
			if (!NetWorkUtil.isNetWorkAvailable()) {
				AppLogger.error(TAG, "loginMsgSvr net not avaiable!");
				setMsgLoginStatus(0);
			} else if (!isFriLoggedIn()) {
				AppLogger.error(TAG, "unlogin fri");
				setMsgLoginStatus(0);
			} else {
				// If the server connection is not up, the code only asks for it, and
				// onMsgSvrNetEvent continues once it is ready. If it is up and not logged in, a
				// stored token is used or a new one is requested. Status 2 does nothing.
				if (!NetWorkConnConst.NetWorkConnState
						.IS_IN_CONNECTED(NetWork.ETGetSvrConnState(3))) {
					AppLogger.debug(TAG, "loginMsgSvr connect");
					setMsgLoginStatus(1);
					onNetworkStatusChanged(1);
				} else if (this.msgLoginStatus != 2) {
					setMsgLoginStatus(1);
					if (this.msgSvrToken == 0L) {
						requestMsgSvrToken();
					} else {
						connectMsgSvr(this.msgSvrToken);
					}
				}
			}
		}
	}

	public void logoutMsgSvr() {
		AppLogger.debug(TAG, "logoutMsgSvr");
		// The request flag is cleared first so that network events arriving later do not log in
		// again.
		this.msgLoginRequested = false;
		if (!NetWorkUtil.isNetWorkAvailable()) {
			AppLogger.debug(TAG, "logoutMsgSvr net not avaiable!");
			setMsgLoginStatus(0);
		} else {
			AccountNetSender.sendDisconnectMsgSvrReq(3, buildClientFlags());
			onNetworkStatusChanged(0);
		}
	}

	public void requestMsgSvrToken() {
		AppLogger.debug(TAG, "getMsgSvrToken");
		// The old token is cleared, so loginMsgSvr waits for onGetMsgSvrToken instead of reusing a
		// stale value.
		this.msgSvrToken = 0L;
		this.msgTokenTransId = TransactionManager.nextTransId();
		TransactionManager.addTransactionWithListener(this.msgTokenTransId,
				35, 0, null,
				FriendDefaults.retryCount, this);
		AccountNetSender.sendGetMsgSvrTokenReq();
	}

	public long getServerTime() {
		// With a known offset this is server time in ms built on the monotonic clock. Without one
		// it falls back to the device wall clock.
		long time = SystemClock.elapsedRealtime();
		if (this.serverTimeOffset != 0L)
			time += this.serverTimeOffset;
		else
			time = System.currentTimeMillis();
		return time;
	}

	public int getSelfInfoResult() {
		return selfInfoResult;
	}

	public void onNetworkChanged() {
		// A network that comes back reconnects only if a message login was requested. A network
		// loss always reports state 0 and marks the message login offline.
		if (NetWorkUtil.isNetWorkAvailable()) {
			if (this.msgLoginRequested) {
				onNetworkStatusChanged(1);
			}
		} else {
			onNetworkStatusChanged(0);
			setMsgLoginStatus(0);
		}
	}

	public void setSkipFriendComplete() {
		this.skipFriendComplete = true;
	}

	public void clearTokenCaches() {
		// Fresh objects replace the old ones, so every cached token reads as 0 afterwards.
		this.tokenCache = new ExpiringValue();
		this.tokenCache2 = new ExpiringValue();
		this.tokenCaches = new SparseArray();
	}

	public void logoutTT() {
		AppLogger.debug(TAG, "logoutTT");
		SearchRequests.releaseSearch();
		// The id is taken before the stored data is cleared, so the logout request names the
		// account being logged out.
		long myImid = getSelfImid();
		DataCenter.clearData();
		DataCenter.refreshAccount();
		MakeFriendPrefs.clearAll();
		AppPreferences.getInstance().setFirstStartStatus(false);
		this.skipFriendComplete = false;
		AccountNetSender.sendLogoutReq(myImid);
		// A closed connection is re-initialised before the client reset and started again after
		// it. Clearing the flag keeps connectServer from starting it a second time.
		if (connectionClosed) {
			NetWork.Init("13800000000");
		}
		NetWork.ETclientreset();
		ChatNotifier.getInstance().cancelNotifications();
		if (connectionClosed) {
			connectionClosed = false;
			NetWork.Start();
		}
		setLoginStatus(0);
	}

	public void disConnectServer() {
		AppLogger.debug(TAG, "disConnectServer");
		// The disconnect time is stored on every call, but Stop and Fini run only on the first
		// call after a connect; suspended is reset here.
		ConfigStore.setLongPref("tt_disconnect_time",
				System.currentTimeMillis());
		NetWork.ETnetworkstatechange(0);
		if (!connectionClosed) {
			connectionClosed = true;
			suspended = false;
			NetWork.Stop();
			NetWork.Fini();
		}
		SystemEvents.postSessionEvent();
	}
}

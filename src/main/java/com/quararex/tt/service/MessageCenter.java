/*
 * Turns account, network and call events from the native NetWork layer into UI and data updates,
 * and encodes outgoing requests for the server. It keeps the current user id, which comes from the
 * stored own number or a successful registration, along with the last network event code and the
 * registration and friend-list flags. Most outgoing requests stamp m_uUsrId into the packet, and
 * several response handlers drop replies whose echoed id differs from it. Sending follows one
 * pattern: fill a packet object, allocate a ByteBuffer of its getSize(), encode into it, and pass
 * the array and limit to NetWork.Send. OnTimer must be called periodically to time out
 * registration and to retry the friend-server login. SetEtService must run before Init and before
 * the callbacks that use service.
 */
package com.quararex.tt.service;

import de.greenrobot.event.EventBus;

import android.text.TextUtils;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.CallEventInfo;
import com.quararex.tt.dataprovider.CallPairChecker;
import com.quararex.tt.dataprovider.CallRecord;
import com.quararex.tt.dataprovider.CallRecorder;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.KickOutProvider;
import com.quararex.tt.dataprovider.MarkPreferences;
import com.quararex.tt.dataprovider.NetworkUtil;
import com.quararex.tt.download2.KeepLiveManager;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.friend.dataprovider.CallLogRecorder;
import com.quararex.tt.group.db.GroupDbInterface;
import com.quararex.tt.makefriend.MakeFriendAccountFacade;
import com.quararex.tt.newmessage.account.ConfigStore;
import com.quararex.tt.newmessage.db.MessageDao;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.packet.ContactEntry;
import com.quararex.tt.packet.CallStatus;
import com.quararex.tt.packet.DataPushPacket;
import com.quararex.tt.packet.FriendEntry;
import com.quararex.tt.packet.FriendGroupInfo;
import com.quararex.tt.packet.FriendStatus;
import com.quararex.tt.packet.HeartbeatPacket;
import com.quararex.tt.packet.IndexedItemPacket;
import com.quararex.tt.packet.ItemDetailRecord;
import com.quararex.tt.packet.NameChangeReq;
import com.quararex.tt.packet.NotifyRequest;
import com.quararex.tt.packet.SessionInfo;
import com.quararex.tt.packet.ShortReplyPacket;
import com.quararex.tt.packet.SimpleIntPacket;
import com.quararex.tt.packet.StatePacket;
import com.quararex.tt.packet.MessageEnvelope;
import com.quararex.tt.packet.TextEntryPacket;
import com.quararex.tt.packet.TextMessageReq;
import com.quararex.tt.packet.TextPacketReq;
import com.quararex.tt.packet.UserIdListPacket;
import com.quararex.tt.packet.UserRecord;
import com.quararex.tt.safepay.PayConfig;
import com.quararex.tt.service.geometry.IntPair;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.SystemUtils;
import com.quararex.tt.voip.VoipApi;

import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.Vector;

public class MessageCenter {

    private static final String LOG_TAG = "MessageCenter";

    /**
     * Last network event code seen by onNetworkEvent; it starts at 1282 and Init resets it to
     * that. Only 1280 counts as connected, both in isNetWorkConnected and in OnTimer's login
     * retry.
     */
    private int m_uNetWorkState = 1282;

    // user id
    private long m_uUsrId = 0;
    /**
     * onRegisterSuccess sets this to 1 and Init resets it to 2; nothing in this class reads it.
     */
    public int m_uUserType = 2;

    /**
     * Seconds timestamp set by registerAction and again when OnTimer times out a registration;
     * OnTimer measures the registration's elapsed time from it.
     */
    private int mActionTime = 0;

    private SndaTTService service;

    /**
     * Mode of the contact upload in progress: 1 for an empty upload, 2 for a list, and 0 once
     * FriRelationNty sees the final batch. It is passed to DataCenter.onStateChanged.
     */
    private int m_uSynMode = 0;

    /**
     * Random id per instance, returned by getGUID; sendGetUserInfoReq sends it, reading it through
     * SndaTTService.msgCenter.
     */
    private String m_strGUID = UUID.randomUUID().toString();

    /**
     * Seconds timestamp of the last loginFriSvr from OnTimer, used to throttle retries.
     */
    private int mLoginFriActionTime = 0;

    /**
     * True by default and again on friend login; it is cleared only when GetOnLineFriListReq
     * actually sends. Together with m_bForeground it decides whether the list is requested.
     */
    private boolean m_bNeedGetOnLineFriList = true;

    private boolean m_bForeground = false;

    /**
     * True from registerAction until onRegister or OnTimer's 900-second timeout; it switches
     * OnTimer between the registration timeout and the login retry.
     */
    private boolean m_bReging = false;

    /**
     * The constructor is package-private, and callers must also call SetEtService, because Init
     * and many callbacks dereference service.
     */
    MessageCenter() {

    }

    // SIM卡不一致时重置UID并通知界面
    static boolean checkDiviceOccupy() {
        // Returns true only when DataUtil.checkSameSim fails, after the native UID has been set to
        // 0 and DataCenter notified with change 34; otherwise it changes nothing.
        boolean occupied = false;
        if (!DataUtil.checkSameSim(TTApp.appContext)) {
            AppLogger.error(LOG_TAG, "checkDiviceOccupy CheckSameSIMEx ");
            NetWork.SetUID(0L);
            DataCenter.notifyDataChange(34, 0, Integer.valueOf(0));
            occupied = true;
        }
        return occupied;
    }

    void Init() {
        // Resets the fields to their defaults before InitStatus may overwrite m_uUsrId from the
        // stored own number.
        m_uNetWorkState = 1282;
        m_uUsrId = 0;
        m_uUserType = 2;

        // save last imsi
        if (AppPreferences.getInstance().getLastImsi(TTApp.appContext) == null
                && DataUtil.getSubscriberId(TTApp.appContext) != null) {
            // Writes only when no IMSI was saved yet and the SIM reports one, so an existing value
            // is kept; onRegisterSuccess, by contrast, overwrites it every time.
            AppPreferences.getInstance().setLastImsi(service,
                    DataUtil.getSubscriberId(TTApp.appContext));
        }

        InitStatus();

        AppLogger.debug(LOG_TAG, " Init ");

        // Init dereferences service, so SetEtService must have been called first.
        service.updateStatusUI();
    }

    void Fini() {
    }

    public void SetEtService(SndaTTService service) {
        this.service = service;
    }

    /**
     * Restores the user id from the stored own number. The native UID is set only when the account
     * is also marked registered, so an install with a number but no registration leaves the native
     * UID untouched.
     */
    void InitStatus() {
        String StreTelNumber = AppPreferences.getInstance().getOwnNumber(
                service);
        if (StreTelNumber == null) {
            AppLogger.error(LOG_TAG, " InitStatus StreTelNumber "
                    + StreTelNumber);

        } else {
            // m_uUsrId is set from the number even when registration is not yet marked done.
            m_uUsrId = DataUtil.phoneNumberToLong(StreTelNumber);

            boolean hasRegister = AppPreferences.getInstance()
                    .getRegisterStatus();

            if (hasRegister) {
                NetWork.SetUID(DataUtil.phoneNumberToLong(StreTelNumber));
                AppLogger.error(LOG_TAG, " InitStatus StreTelNumber "
                        + StreTelNumber);
            } else {
                AppLogger.debug(LOG_TAG, " postActivationInfo ");
            }

        }

    }

    /**
     * Posts the new code and its data as an IntPair on the default EventBus. Code 1280 starts the
     * keep-alive; any other code stops it and tells DataCenter and NetWorkUtil that the network is
     * gone.
     */
    public void onNetworkEvent(int uEventType, int uEventData) {
        AppLogger.debug(LOG_TAG, "onNetwork uEventType:" + uEventType
                + " m_uNetWorkState:" + m_uNetWorkState);

        // Repeated identical codes are dropped here, so the state, the EventBus and the keep-alive
        // react only to transitions; for example, 1280 arriving twice starts the keep-alive once.
        if (uEventType != m_uNetWorkState) {
            m_uNetWorkState = uEventType;

            EventBus.getDefault().post(new IntPair(uEventType, uEventData));

            // Only 1280 is handled as connected; every other code takes the close path.
            if (uEventType == 1280) {
                openNetworkAction();
            } else {
                AppLogger.debug(LOG_TAG, "connecting failed");
                closeNetworkAction();

                DataCenter.onNetworkClose();
                NetWorkUtil.notifyNetWorkUnavailable();
            }
        }
    }

    /**
     * Returns true unconditionally; it only starts the KeepLiveManager keep-alive, just as
     * closeNetworkAction only stops it.
     */
    public boolean openNetworkAction() {
        AppLogger.debug(LOG_TAG, "openNetworkAction");
        KeepLiveManager.startKeepLive();
        return true;
    }

    public boolean closeNetworkAction() {
        AppLogger.debug(LOG_TAG, " closeNetworkAction");
        KeepLiveManager.stopKeepLive();
        return true;
    }

    /**
     * Before the account is registered, the account token is sent; afterwards only loginFriSvr is
     * issued. Always returns true.
     */
    public boolean loginAction(String userName) {
        AppLogger.debug(LOG_TAG, " LoginAction");
        // The branch depends on MessageInterface.isRegistered, not on m_bReging or the register
        // status stored in preferences.
        if (!MessageInterface.isRegistered()) {
            MessageInterface.sendAccountToken(userName, PayConfig.getInstance()
                    .getToken());
        } else {
            MessageInterface.loginFriSvr();
        }

        return true;
    }

    protected void OnTalkStart() {

    }

    protected void OnTalkStop() {

    }

    /**
     * Only marks registration as in progress and records its start time for OnTimer's 900-second
     * timeout; it sends nothing itself.
     */
    public boolean registerAction() {
        AppLogger.debug(LOG_TAG, " registerAction");
        mActionTime = DataUtil.currentTimeSeconds();
        m_bReging = true;

        return true;
    }

    public String getGUID() {
        return m_strGUID;
    }

    /**
     * Clears the in-progress flag, then logs in only for result 1 with a non-empty user name other
     * than "0". Any other case reports change 16 with value 2 and the name; for example, (1, "0")
     * takes the failure path.
     */
    public void onRegister(int uResult, String strUserName) {
        AppLogger.debug(LOG_TAG, "OnRegister uResult:" + uResult
                + " strUserName" + strUserName);

        m_bReging = false;

        if (uResult == 1 && !TextUtils.isEmpty(strUserName)
                && !strUserName.equals("0")) {
            loginAction(strUserName);
        } else {
            DataCenter.notifyDataChange(16, 2, strUserName);
        }
    }

    /**
     * Makes the given number the registered account: it updates the ids, the native UID and the
     * preferences, then notifies DataCenter with change 16 and value 1.
     */
    public void onRegisterSuccess(String strUserName) {
        AppLogger.debug(LOG_TAG, "onRegisterSuccess strUserName = "
                + strUserName);
        m_uUsrId = DataUtil.phoneNumberToLong(strUserName);
        m_uUserType = 1;
        AppPreferences.getInstance().setLastImsi(service,
                DataUtil.getSubscriberId(TTApp.appContext));

        long lUid = DataUtil.phoneNumberToLong(strUserName);
        // 检查有没有用别的手机号注册过
        long lLastRegTelnum = ConfigStore.getLastRegTelnum();
        // A stored value of 0 means there was no earlier registration, so a first registration
        // never clears data; only a different non-zero number triggers the wipe.
        if (lLastRegTelnum != 0 && lUid != lLastRegTelnum) {
            // 有在别的手机号上注册过，而且现在的手机号和上次注册的手机号不一样
            // 清除之前的聊天记录
            MessageDao.clearMessages();
            // 清除群组数据库
            GroupDbInterface.resetAll();
        }
        // Stored after the comparison, so the next registration is checked against this number.
        ConfigStore.setLastRegTelnum(lUid);

        NetWork.SetUID(lUid);

        AppPreferences.getInstance().setRegisterStatus(true);
        AppPreferences.getInstance().setOwnNumber(service, strUserName);
        String name = TTApp.appContext.getResources()
                .getString(R.string.contactscard_myself_name);
        AppPreferences.getInstance().setOwnName(service, name);
        AppPreferences.getInstance().setPhoneContactsDisplay(service, true);
        AppPreferences.getInstance().setAssistantDisplay(service, true);

        AppPreferences.getInstance().setLocalToken(
                DataUtil.getLocalLoginToken());

        // The preferences are already written when listeners get the success notice (16, 1).
        DataCenter.notifyDataChange(16, 1, strUserName);

        DataCenter.setSmsText(TTApp.appContext
                .getResources()
                .getString(R.string.contactscard_myself_name), strUserName);

        // 清除挤下线的时间
        KickOutProvider.setLastKickTime(0);
        AppPreferences.getInstance().setFirstStartStatus(false);

        // Clears the "need_rereg" mark only if it is set.
        if (MarkPreferences.isMarked(TTApp.appContext, "need_rereg")) {
            MarkPreferences.setMark(TTApp.appContext, "need_rereg", false);
        }
    }

    /**
     * Copies a server envelope into a ContactInfo2 with source 1 and hands it to DataCenter. The
     * mapping is positional: the envelope's sendTime and recvTime fill the sender and receiver
     * ids, envelopeFlags carries the time and envelopeCount carries the flag bits.
     */
    public void onSystemMessageNty(MessageEnvelope ntf) {
        ContactInfo2 cti = new ContactInfo2();
        cti.msgId = ntf.envelopeId;
        cti.subType = ntf.msgSubType;
        cti.type = ntf.msgType;
        cti.senderId = ntf.sendTime;
        cti.receiverId = ntf.recvTime;
        cti.time = ntf.envelopeFlags * 1000L;// 服务器返回秒，本地用毫秒

        // Bit 0 becomes notifyFlag and bit 1 becomes saveFlag without shifting; for example, flags
        // 3 gives notifyFlag 1 and saveFlag 2.
        cti.flags = ntf.envelopeCount;
        cti.notifyFlag = cti.flags & 0x1;
        cti.saveFlag = cti.flags & 0x2;

        cti.contentType = ntf.body.showType;
        cti.title = ntf.body.title;
        cti.content = ntf.body.summary;
        cti.extra = ntf.body.link;
        cti.source = 1;

        DataCenter.onSystemMessageReceived(cti);
    }

    /**
     * Submits statistic type 1 as "caller|callees|span". The length passed is the byte count in
     * the default charset, which can exceed the character count for non-ASCII text.
     */
    public void SubmitInviteStatistic(String strCaller, String strCalleres,
            int uTimeSpan) {
        String strStatistic = strCaller + "|" + strCalleres + "|" + uTimeSpan;
        NetWork.StatisticsSubmit(1, strStatistic,
                strStatistic.getBytes().length);
    }

    /**
     * Builds the same type-1 record from numeric ids; for example, (138, 139, 20) becomes
     * "138|139|20" with length 10.
     */
    public void SubmitInviteStatistic(long uCaller, long uCalleres,
            int uTimeSpan) {
        String strStatistic = uCaller + "|" + uCalleres + "|" + uTimeSpan;
        NetWork.StatisticsSubmit(1, strStatistic,
                strStatistic.getBytes().length);
    }

    /**
     * Type-2 record: the ten fields joined by "|" in the order start, end, then the up/down pairs
     * for wifi, GPRS, voice and standby.
     */
    public static void SubmitNetFlowStatistic(MessageCenter$NetFlowStatistic stati) {
        String strStatistic = stati.uStartTime + "|" + stati.uEndTime + "|"
                + stati.uWifiUp + "|" + stati.uWifiDown + "|" + stati.uGprsUp
                + "|" + stati.uGprsDown + "|" + stati.uVoiceUp + "|"
                + stati.uVoiceDown + "|" + stati.uStandbyUp + "|"
                + stati.uStandbyDown;
        NetWork.StatisticsSubmit(2, strStatistic,
                strStatistic.getBytes().length);
    }

    /**
     * Type-3 record; case 0 of SubmitSysStatistic builds the identical string.
     */
    public void SubmitSysCallStatistic(MessageCenter$SysCallStatistic stati) {
        String strStatistic = stati.uStartTime + "|" + stati.uEndTime + "|"
                + stati.uTTMakeSysCallCount + "|" + stati.uSysMakeSysCallCount;
        NetWork.StatisticsSubmit(3, strStatistic,
                strStatistic.getBytes().length);
    }

    public void SetPhoneState(int uState) {
        AppLogger.debug(LOG_TAG, "SetPhoneState uState:" + uState);
        NetWork.SetPhoneState(uState);
    }

    public void SetVoiceMode(int uVoiceMode) {
        AppLogger.debug(LOG_TAG, "SetVoiceMode uVoiceMode:" + uVoiceMode);
        NetWork.SetVoiceMode(uVoiceMode);
    }

    /**
     * The online friend list is fetched only while the UI is in the foreground and a fetch is
     * pending; both setters below call GetOnLineFriListReq as soon as this becomes true.
     */
    private boolean isNeedGetOnLineFriList() {
        return m_bForeground && m_bNeedGetOnLineFriList;
    }

    /**
     * Coming to the foreground triggers a pending fetch; going to the background sends nothing.
     */
    public void setForeground(boolean foreground) {
        this.m_bForeground = foreground;
        if (isNeedGetOnLineFriList())
            GetOnLineFriListReq();
    }

    // 在前台且需要获取在线好友列表时，请求获取
    public void setNeedGetOnLineFriList(boolean mNeedGetOnLineFriList) {
        this.m_bNeedGetOnLineFriList = mNeedGetOnLineFriList;
        if (isNeedGetOnLineFriList())
            GetOnLineFriListReq();
    }

    /**
     * Stays 0 until InitStatus, setUserNumber or onRegisterSuccess sets it.
     */
    public long getSelfId() {
        return m_uUsrId;
    }

    public long getSndaId() {
        return MakeFriendAccountFacade.getCurrentUserId();
    }

    public int getNetWorkState() {
        return m_uNetWorkState;
    }

    /**
     * Reads the native status, whereas getNetWorkState returns the last event code cached here.
     */
    public int getLoginState() {
        return NetWork.getNetworkStatus();
    }

    /**
     * Changes the local id and the stored number but not the native UID; ReLogin is what pushes
     * the stored number to NetWork.
     */
    public void setUserNumber(String strUserName) {
        m_uUsrId = DataUtil.phoneNumberToLong(strUserName);
        AppPreferences.getInstance().setOwnNumber(service, strUserName);
    }

    /**
     * While registering, each tick only checks the 900-second timeout. Otherwise, unless a forced
     * update is pending, it retries the friend-server login when the account is registered but not
     * logged in.
     */
    public void OnTimer() {
        // Seconds since registerAction or the last timeout; only the registering branch uses it.
        int uElapseTime = DataUtil.currentTimeSeconds() - mActionTime;
        if (m_bReging) {
            // Example: registerAction at t=1000 with no onRegister; the first tick after t=1900
            // clears m_bReging, restarts the clock and posts change 16 with value 4.
            if (uElapseTime > 900) {
                m_bReging = false;
                mActionTime = DataUtil.currentTimeSeconds();

                AppLogger.debug(LOG_TAG, "  LS_WISH_REGISTER |LS_REGISTERING"
                        + " mActionTime: " + mActionTime + " uElapseTime "
                        + uElapseTime);
                DataCenter.notifyDataChange(16, 4, null);
                return;
            }
        } else {
            // A pending forced update stops all login retries.
            if (NetworkUtil.needForceUpdate(TTApp.appContext)) {
                return;
            }

            // Login retries happen only once the account is registered and while the friend login status is 0.
            if (MessageInterface.isRegistered()
                    && MessageInterface.getFriLoginStatus() == 0) {
                // NetWorkChange is signalled only with true; an unavailable network is not
                // reported from here.
                boolean bOk = NetWorkUtil.isNetWorkAvailable();
                if (bOk)
                    NetWork.NetWorkChange(bOk);
                // 网络已经连接时，间隔一段时间再次尝试登陆
                if (m_uNetWorkState == 1280
                        && bOk
                        && DataUtil.currentTimeSeconds() - mLoginFriActionTime > (MessageInterface
                                .getFriLoginResult() == 5 ? 3 : 8)) {
                    // The retry interval is more than 3 seconds when the last friend-login result
                    // was 5, otherwise more than 8. For example, after a result-5 attempt at
                    // t=100, the next loginFriSvr goes out on the first tick at t=104 or later.
                    // Since the field starts at 0, the first retry is immediate.
                    mLoginFriActionTime = DataUtil.currentTimeSeconds();
                    MessageInterface.loginFriSvr();
                }
            }
        }
    }

    /**
     * Uploads the contact list to the friend server and returns false only when not logged in.
     * With uContactNum 0 it sends an empty sync in mode 1. Otherwise each of the first uContactNum
     * entries of aimAddrs, which must be FriendStatus objects, is encoded as a TextMessageReq in
     * mode 2. FriRelationNty reads m_uSynMode back when it sees the final batch.
     */
    public boolean SynContact(int uContactNum, Object aimAddrs[], long transID) {
        boolean bErr = false;

        if (!MessageInterface.isFriLoggedIn()) {
            AppLogger.error(LOG_TAG, "SynContact failed");
            bErr = true;
        } else {
            AppLogger.debug(LOG_TAG, "SynContact uContactNum = " + uContactNum
                    + " uTransId = " + transID);

            if (uContactNum == 0) {
                m_uSynMode = 1;
                NetWork.ETSynContact(m_uUsrId, null, 0, transID);
            } else {
                m_uSynMode = 2;

                byte[][] Contacts = new byte[uContactNum][];
                int i;
                for (i = 0; i < uContactNum; i++) {
                    ByteBuffer bf = null;
                    TextMessageReq oneItem = new TextMessageReq();
                    oneItem.msgKind = ((FriendStatus) aimAddrs[i]).status;
                    oneItem.userId = ((FriendStatus) aimAddrs[i]).userId;
                    // Kind 32 is sent as 17, and only kind-17 entries carry the contact's local
                    // name; all others send an empty text. For example, status 32 for id 5 goes
                    // out as kind 17 with the name DataCenter holds for 5.
                    if (oneItem.msgKind == 32) {
                        oneItem.msgKind = 17;
                    }

                    AppLogger.debug(LOG_TAG, "SynContact [" + oneItem.userId + " "
                            + oneItem.msgKind + "]");

                    if (oneItem.msgKind == 17) {
                        oneItem.text = DataCenter.getNameByTelephone(oneItem.userId);
                    } else {
                        oneItem.text = "";
                    }

                    // Each entry is encoded into its own buffer sized by getSize(), and the
                    // backing array is kept, so Contacts holds one byte array per contact.
                    bf = ByteBuffer.allocate(oneItem.getSize());
                    oneItem.encode(bf);
                    Contacts[i] = bf.array();
                }

                NetWork.ETSynContact(m_uUsrId, Contacts, uContactNum, transID);
            }
        }

        return bErr ? false : true;
    }

    /**
     * The pending flag is cleared only when the request is actually sent, so a call made while
     * logged out leaves it pending for the next foreground or login trigger.
     */
    public boolean GetOnLineFriListReq() {
        boolean bErr = false;
        AppLogger.debug(LOG_TAG, "GetOnLineFriListReq ");

        if (!MessageInterface.isFriLoggedIn()) {
            AppLogger.error(LOG_TAG, "GetOnLineFriListReq");
            bErr = true;
        } else {
            m_bNeedGetOnLineFriList = false;

            SimpleIntPacket getFriendPacket = new SimpleIntPacket();
            ByteBuffer buffer = ByteBuffer.allocate(getFriendPacket.getSize());

            getFriendPacket.encode(m_uUsrId, buffer);
            // The whole backing array and its limit go to NetWork; clear() afterwards only resets
            // the buffer's indices.
            NetWork.Send(buffer.array(), buffer.limit());
            buffer.clear();
        }
        return bErr ? false : true;
    }

    /**
     * Tells the server the contact sync is finished; FriRelationNty calls it after the final batch
     * of the matching transaction.
     */
    public boolean EndSynContact() {
        boolean bErr = false;
        AppLogger.debug(LOG_TAG, "EndSynContact ");

        if (!MessageInterface.isFriLoggedIn()) {
            AppLogger.error(LOG_TAG, "EndSynContact OffLine");
            bErr = true;
        } else {
            NotifyRequest cn = new NotifyRequest();
            ByteBuffer buffer = ByteBuffer.allocate(cn.getSize());

            cn.encode(m_uUsrId, buffer);

            NetWork.Send(buffer.array(), buffer.limit());
            buffer.clear();
        }

        return bErr ? false : true;
    }

    /**
     * Starts a call to the given callees and returns false when there is no service. It reports
     * call status 9 and returns false when not logged in, or when NetWork.InviteReq does not
     * return 1; in that second case the status is reported only if the talk state is 0 or 1.
     * uTalkMode is also the protocol type sent. Mode 1 takes a call id from getThirdToken and
     * re-encodes the callees through VoipApi, while mode 2 maps each callee to its im id.
     */
    public boolean InviteReq(int uTalkType, int uTalkMode, int bVideo,
            long[] uCallees) {

        if (null == service) {
            return false;
        }

        // callId stays 0 for every mode except 1.
        long callId = 0;
        boolean bErr = false;
        AppLogger.debug(LOG_TAG, "InviteReq ");

        if (!MessageInterface.isFriLoggedIn()) {
            AppLogger.error(LOG_TAG, "InviteReq");
            service.callStatusChange(9, 0);
            bErr = true;
        } else {
            if (uTalkMode == 1) {
                callId = MessageInterface.getThirdToken(1);
                uCallees = VoipApi.encodeIds(uTalkType, uCallees);
                AppLogger.error("Base64", " InviteReq " + callId);
            }

            if (uTalkMode == 2) {
                if (uCallees != null && uCallees.length > 0) {
                    for (int i = 0; i < uCallees.length; i++) {
                        // Overwrites the caller's array in place.
                        uCallees[i] = UserInfoInterface
                                .getUserImid(uCallees[i]);
                    }
                }
            }

            com.quararex.tt.packet.UserIdListPacket cir = new com.quararex.tt.packet.UserIdListPacket();
            // uCallees must be non-null by this point, because its length is read directly.
            cir.idCount = uCallees.length;
            cir.userIds = uCallees;
            ByteBuffer buffer = ByteBuffer.allocate(cir.getSize());
            cir.encode(buffer);
            int uProtocolType;

            uProtocolType = uTalkMode;

            int uRet = NetWork.InviteReq(uProtocolType, bVideo, callId,
                    m_uUsrId, buffer.array(), buffer.limit());
            buffer.clear();

            if (uRet != 1) {
                if (NetWork.getTalkState() == 0
                        || NetWork.getTalkState() == 1) {

                    service.callStatusChange(9, 0);
                }

                bErr = true;
            }
        }

        return bErr ? false : true;
    }

    /**
     * Any result other than 1 returns false, and status 9 is reported only while the talk state is
     * 0 or 1, as in InviteReq.
     */
    public boolean InviteServiceReq(long uPeerID, long uRequet) {
        boolean bErr = false;
        int uRet = NetWork.InviteServiceReq(m_uUsrId, uRequet);
        if (uRet != 1) {
            if (NetWork.getTalkState() == 0
                    || NetWork.getTalkState() == 1) {

                service.callStatusChange(9, 0);
            }

            bErr = true;
        }
        return (bErr ? false : true);
    }

    /**
     * True only when NetWork.InviteAck returns 1.
     */
    public boolean InviteAck(int uTalkType, int uResult, int uChanNum,
            long uCaller, long uCalleres) {
        AppLogger.debug(LOG_TAG, "InviteAck uResult:" + uResult);
        return NetWork.InviteAck(uTalkType, uResult, uChanNum, uCaller,
                uCalleres) == 1 ? true : false;
    }

    /**
     * Encodes the invitee ids as a UserIdListPacket and asks NetWork to end the talk; the result
     * is true only when NetWork returns 1. uInvitees must be non-null.
     */
    public boolean EndTalk(int uEndReason, long[] uInvitees) {
        boolean bErr = false;
        for (int i = 0; i < uInvitees.length; i++) {
            AppLogger.debug(LOG_TAG, "EndTalk uUsrId:" + uInvitees[i]);
        }
        UserIdListPacket v = new UserIdListPacket();
        v.idCount = uInvitees.length;
        v.userIds = uInvitees;
        ByteBuffer buffer = ByteBuffer.allocate(v.getSize());
        v.encode(buffer);
        int uRet = NetWork.EndTalk(uEndReason, buffer.array(), buffer.limit());
        buffer.clear();
        if (uRet != 1) {
            bErr = true;
        }

        return bErr ? false : true;
    }

    /**
     * These native callbacks forward to service.callStatusChange with fixed codes: established 8,
     * control 49 with its type, end 9 with its reason, and ring 48. All of them return 0.
     */
    public int OnTalkEstablished() {
        service.callStatusChange(8, 0);
        AppLogger.debug(LOG_TAG, "OnTalkEstablished");
        return 0;
    }

    public int OnCallCtrl(int uCtrlType) {
        service.callStatusChange(49, uCtrlType);
        AppLogger.debug(LOG_TAG, "OnCallCtrl " + uCtrlType);
        return 0;
    }

    public int OnEndTalk(int uEndReason) {
        AppLogger.debug(LOG_TAG, "OnEndTalk " + uEndReason);

        service.callStatusChange(9, uEndReason);
        return 0;
    }

    /**
     * service.getTalkList receives the list before the logging loop, and talkList must hold at
     * least uListNum entries.
     */
    public int OnTalkList(int uListNum, CallStatus talkList[]) {
        AppLogger.debug(LOG_TAG, "OnTalkList " + uListNum);

        int i = 0;
        service.getTalkList(uListNum, talkList);

        for (i = 0; i < uListNum; i++) {
            AppLogger.debug(LOG_TAG, "OnTalkList " + talkList[i].userId
                    + " uCallStatus:" + talkList[i].callStatus);
        }

        return 0;
    }

    public int OnTalkCalled(int uTalkType, long uGroupId) {
        AppLogger.debug(LOG_TAG, "OnTalkCalled " + uGroupId);

        service.onTalkCall(uTalkType, uGroupId);
        return 0;
    }

    /**
     * Records a refused call by type: type 0 saves a call record with the reason, type 2 saves a
     * call log marked true, and other types are only logged. The service is not told.
     */
    public int OnTalkRefuse(int uTalkType, long uGroupId, int uReason) {

        switch (uTalkType) {
        case 0:
            CallRecorder.saveCallRecord(uGroupId, uReason);
            break;

        case 2:
            CallLogRecorder.saveCallLog(uGroupId, true);
            break;

        default:
            break;
        }

        AppLogger.debug(LOG_TAG, "OnTalkRefuse " + uGroupId);
        return 0;
    }

    public int OnTalkRing() {
        service.callStatusChange(48, 0);
        AppLogger.debug(LOG_TAG, "OnTalkRing");
        return 0;
    }

    /**
     * Marks the online list as needed, which sends the request at once if the UI is in the
     * foreground. It then refreshes the UI and DataCenter and records the current network type and
     * state in NetWorkManager.
     */
    public void onFriendLogin() {
        setNeedGetOnLineFriList(true);
        service.updateStatusUI();
        DataCenter.onNetworkLogin();
        NetWorkManager.setUsingNetWorkType(NetWorkUtil.getNetWorkUsingType());
        NetWorkManager.setUsingNetWorkState(NetWorkUtil.getNetWorkState());
    }

    /**
     * Updates one friend's status and passes only that single id to the service.
     */
    public void FriStatusNty(FriendStatus friStatus) {
        AppLogger.debug(LOG_TAG, "FriStatusNty " + friStatus.userId + "uStatus:"
                + friStatus.status);

        DataCenter.updateFriendStatus(friStatus);
        long uSomeOne[] = new long[1];
        uSomeOne[0] = friStatus.userId;

        service.updateSomeoneStatus(uSomeOne);
    }

    /**
     * When uEndFlag is 1 and uTrans matches the sync in progress, the sync mode is reported, reset
     * to 0 and EndSynContact sent before the batch is processed. Each entry becomes a FriendStatus
     * for DataCenter. The ids then go to the service, tokens of types 1 and 2 are requested for
     * them, and their cached user info is dropped.
     */
    public void FriRelationNty(int uEndFlag, int uFriNum,
            FriendEntry[] friEntry, long uTrans) {
        AppLogger.debug(LOG_TAG, "FriRelationNty uFriNum is " + uFriNum
                + " uEndFlag " + uEndFlag + " m_uSynMode:" + m_uSynMode
                + " uTrans:" + uTrans);

        long[] uSomeOne = new long[uFriNum];
        Vector<Object> friStatus = new Vector<Object>();

        // A final flag carrying another transaction id does not end the current sync.
        if (uEndFlag == 1
                && uTrans == DataCenter.getSynFriendProgress()) {
            DataCenter.onStateChanged(m_uSynMode);
            m_uSynMode = 0;
            EndSynContact();
        }

        for (int i = 0; i < uFriNum; i++) {
            uSomeOne[i] = friEntry[i].userId;
            AppLogger.debug(LOG_TAG, "FriRelationNty number = [" + uSomeOne[i]
                    + "]");

            FriendStatus fs = new FriendStatus();

            fs.userId = friEntry[i].userId;
            // entryType is narrowed to a byte, keeping only its low 8 bits.
            fs.status = (byte) friEntry[i].entryType;
            fs.option = friEntry[i].entryOption;
            fs.protocolVersion = friEntry[i].entryVersion;
            friStatus.add(fs);
        }

        DataCenter.updateFriendSynStatus(friStatus);
        // An empty batch skips the service notice, the token requests and the cache removal.
        if (null != uSomeOne && uSomeOne.length > 0) {
            service.updateSomeoneStatus(uSomeOne);
            SndaTTService.userDetailsCenter.getUserTokenWhenFriRelation(1, uSomeOne);
            SndaTTService.userDetailsCenter.getUserTokenWhenFriRelation(2, uSomeOne);
        }

        // 更新所有好友，集体删除用户缓存信息，后续再请求
        if (uSomeOne.length > 0) {
            UserInfoInterface.removeUserInfos(uSomeOne);
        }
    }

    /**
     * Updates each listed friend's status and notifies the service once with all the ids; an empty
     * list sends no notice.
     */
    public void OnGetOnLineFriList(int uListNum, FriendStatus friList[]) {
        AppLogger.debug(LOG_TAG, "OnGetOnLineFriList " + uListNum);

        long[] uList = new long[uListNum];
        for (int i = 0; i < uListNum; i++) {
            AppLogger.debug(LOG_TAG, " OnGetOnLineFriList " + friList[i].userId);
            DataCenter.updateFriendStatus(friList[i]);
            uList[i] = friList[i].userId;
        }

        if (null != uList && uList.length > 0) {
            service.updateSomeoneStatus(uList);
        }
    }

    /**
     * Derives the native UID again from the stored own number, then resets the native client.
     */
    public void ReLogin() {
        NetWork.SetUID(DataUtil.phoneNumberToLong(AppPreferences.getInstance()
                .getOwnNumber(service)));
        NetWork.ETclientreset();
    }

    /**
     * Type 0 submits a SysCallStatistic as record 3 and type 1 a SysSmsStatistic as record 4, each
     * as four fields joined by "|". A null obj sends nothing, and obj must match the type's class
     * or the cast fails.
     */
    public void SubmitSysStatistic(int type, Object obj) {
        if (null == obj) {
            return;
        }
        String strStatistic = null;
        int increID = 0;
        switch (type) {
        case 0:
            MessageCenter$SysCallStatistic callStat = (MessageCenter$SysCallStatistic) obj;
            strStatistic = callStat.uStartTime + "|" + callStat.uEndTime + "|"
                    + callStat.uTTMakeSysCallCount + "|"
                    + callStat.uSysMakeSysCallCount;
            increID = 3;
            break;

        case 1:
            MessageCenter$SysSmsStatistic smsStat = (MessageCenter$SysSmsStatistic) obj;
            strStatistic = smsStat.mStartTime + "|" + smsStat.mEndTime + "|"
                    + smsStat.mSmsSentCount + "|" + smsStat.mSmsReceivedCount;
            increID = 4;
            break;
        }

        NetWork.StatisticsSubmit(increID, strStatistic,
                strStatistic.getBytes().length);
    }

    /**
     * Posts a local system message about contacts that have newly joined. It is skipped when
     * SystemUtils.isBambookPhone() is true, for a null or empty list, when isTimeoutExpired is
     * false, or when CallPairChecker pairs this notice with the previous one. Ids already in the
     * friend list are left out. One id names that contact (type 6); two to five ids list all the
     * names; more than five name the first three plus the count.
     */
    public static void onNewFriendMessageNty(long uPhoneNum[]) {
        if (SystemUtils.isBambookPhone()) {
            return;
        }

        if (null != uPhoneNum && uPhoneNum.length > 0) {
            if (!SystemUtils.isTimeoutExpired()) {
                return;
            }

            // 记录本次通知的数量、类型和时间
            CallRecord currentCall = new CallRecord();
            currentCall.setCount(uPhoneNum.length);
            currentCall.setType((short) 1);
            currentCall.setTime(System.currentTimeMillis());
            // The current record is replaced in both branches, so each notice is compared with the
            // one just before it.
            if (CallPairChecker.isCallbackPair(CallPairChecker.current,
                    currentCall)) {
                CallPairChecker.setCurrent(currentCall);
                return;
            } else {
                CallPairChecker.setCurrent(currentCall);
            }

            ContactInfo2 ci = new ContactInfo2();
            ci.msgId = AppPreferences.getInstance().loadNewMsgId();
            StringBuffer contactName = new StringBuffer();
            if (uPhoneNum.length == 1) {
                // A non-zero friend index means the id is already a friend, so nothing is shown.
                if (DataCenter.getFriendIndexById(uPhoneNum[0]) != 0) {
                    return;
                }

                String userName = DataCenter.getNameByTelephone(uPhoneNum[0]);
                if ("".equals(userName.trim())) {
                    return;
                }

                ci.type = 6;
                ci.extra = String.valueOf(uPhoneNum[0]);
                ci.content = TTApp.appContext
                        .getString(R.string.settings_contact_content, userName);

            } else if (uPhoneNum.length > 5) {
                // num counts every non-friend id but only the first three are named; for example,
                // 7 ids of which 2 are friends give num 5 and three names, shown with the
                // multi-content string.
                int num = 0;
                for (int i = 0; i < uPhoneNum.length; i++) {
                    if (DataCenter.getFriendIndexById(uPhoneNum[i]) != 0) {
                        continue;
                    }

                    if (num < 3) {
                        String userName = DataCenter
                                .getNameByTelephone(uPhoneNum[i]);
                        contactName.append(userName);
                        contactName.append(",");
                    }

                    num++;
                }

                if (num == 0) {
                    return;
                }
                ci.type = 7;
                ci.extra = null;
                // Drops the trailing comma; num greater than 0 ensures at least one name was
                // appended.
                contactName.deleteCharAt(contactName.length() - 1);
                ci.content = TTApp.appContext.getString(
                        R.string.settings_contact_multi_content,
                        contactName.toString(), num);
            } else {

                // Every non-friend name is joined and shown with the single-contact string.
                for (int i = 0; i < uPhoneNum.length; i++) {
                    if (DataCenter.getFriendIndexById(uPhoneNum[i]) != 0) {
                        continue;
                    }

                    String userName = DataCenter
                            .getNameByTelephone(uPhoneNum[i]);
                    contactName.append(userName);
                    contactName.append(",");
                }

                // An empty buffer means every id was already a friend.
                if (contactName.length() <= 0) {
                    return;
                }

                ci.type = 7;
                ci.extra = null;
                contactName.deleteCharAt(contactName.length() - 1);
                ci.content = TTApp.appContext
                        .getString(R.string.settings_contact_content,
                                contactName.toString());
            }
            // These fields are shared by all three shapes, and each is processed with the true
            // flag.
            ci.subType = 1;
            ci.time = System.currentTimeMillis();
            ci.title = TTApp.appContext.getString(R.string.settings_contact_title);
            ci.source = 1;
            ci.contentType = 2;
            ci.saveFlag = 0;
            DataCenter.processSystemMessage(ci, true);
        }
    }

    /**
     * Posts the first-friend hint as a local system message of type 3. This happens only when
     * isBambookPhone and isTimeoutExpired are both false and getFriendListByStatus has five or
     * fewer entries.
     */
    public static void onFirstFriendMessageNty() {
        if (SystemUtils.isBambookPhone()) {
            return;
        }

        if (SystemUtils.isTimeoutExpired()) {
            return;
        }

        // 检查一下当前的好友数量，如果大于5，不出现这个提示
        if (DataCenter.getFriendListByStatus().size() <= 5) {
            ContactInfo2 ci = new ContactInfo2();
            ci.msgId = AppPreferences.getInstance().loadNewMsgId();
            ci.type = 3;
            ci.extra = null;
            ci.content = TTApp.appContext.getString(
                    R.string.settings_contact_first);
            ci.subType = 1;
            ci.time = System.currentTimeMillis();
            ci.title = TTApp.appContext.getString(R.string.settings_contact_title);
            ci.source = 1;
            ci.contentType = 1;
            ci.saveFlag = 0;
            DataCenter.processSystemMessage(ci, true);
        }
    }

    /**
     * Requests user info of type uType for the given entries and carries the GUID;
     * OnGetUserInfoRsp routes replies whose flagA is 1 or 2.
     */
    public void sendGetUserInfoReq(int uType, ContactEntry aimAddrs[]) {
        TextEntryPacket getUserInfoPacket = new TextEntryPacket();
        getUserInfoPacket.msgId = m_uUsrId;
        getUserInfoPacket.kind = uType;
        getUserInfoPacket.count = aimAddrs.length;
        getUserInfoPacket.items = aimAddrs;
        getUserInfoPacket.text = SndaTTService.msgCenter.getGUID();

        ByteBuffer buffer = ByteBuffer.allocate(getUserInfoPacket.getSize());
        getUserInfoPacket.writeTo(buffer);
        NetWork.Send(buffer.array(), buffer.limit());
        buffer.clear();
    }

    /**
     * Same request shape but without the GUID, for tokens; replies arrive in OnGetUserTokenRsp.
     */
    public void sendGetUserTokenReq(int uTokenType, ContactEntry aimAddrs[]) {
        IndexedItemPacket getTokenPacket = new IndexedItemPacket();
        getTokenPacket.msgId = m_uUsrId;
        getTokenPacket.kind = uTokenType;
        getTokenPacket.count = aimAddrs.length;
        getTokenPacket.items = aimAddrs;

        ByteBuffer buffer = ByteBuffer.allocate(getTokenPacket.getSize());
        getTokenPacket.writeTo(buffer);
        NetWork.Send(buffer.array(), buffer.limit());
        buffer.clear();
    }

    /**
     * The session id travels in the packet's name field and the two hash bytes in nameType and
     * nameLevel.
     */
    public void sendModifyUserPicReq(byte uHashId1, byte uHashId2,
                                     String uSessionId) {
        NameChangeReq changeNamePacket = new NameChangeReq();
        changeNamePacket.userId = m_uUsrId;
        changeNamePacket.name = uSessionId;
        changeNamePacket.nameType = uHashId1;
        changeNamePacket.nameLevel = uHashId2;
        ByteBuffer buffer = ByteBuffer.allocate(changeNamePacket.getSize());
        changeNamePacket.encode(buffer);
        NetWork.Send(buffer.array(), buffer.limit());
        buffer.clear();
    }

    public void sendModifyUserSignReq(byte signFormat, String sign) {
        TextPacketReq modifyUserInfoPacket = new TextPacketReq();
        modifyUserInfoPacket.userId = m_uUsrId;
        modifyUserInfoPacket.text = sign;
        modifyUserInfoPacket.textType = signFormat;

        ByteBuffer buffer = ByteBuffer.allocate(modifyUserInfoPacket.getSize());

        modifyUserInfoPacket.encode(buffer);

        NetWork.Send(buffer.array(), buffer.limit());
        buffer.clear();
    }

    /**
     * The app version code goes in pushId and the user id in pushTime; onGetCgiSvrAddrRsp checks
     * the reply against m_uUsrId.
     */
    public void sendGetCgiSvrAddrReq(byte action) {
        DataPushPacket getCgiAddrPacket = new DataPushPacket();
        getCgiAddrPacket.pushId = DataUtil.getAppVersionCode();
        getCgiAddrPacket.pushTime = m_uUsrId;
        getCgiAddrPacket.pushType = action;
        ByteBuffer buffer = ByteBuffer.allocate(getCgiAddrPacket.getSize());
        getCgiAddrPacket.encode(buffer);
        NetWork.Send(buffer.array(), buffer.limit());
        buffer.clear();
    }

    /**
     * Clears only OARegister's static flag; m_bReging is left unchanged.
     */
    public void clearRegState() {
        OARegister.mbRegisting = false;
    }

    public boolean isNetWorkConnected() {
        return m_uNetWorkState == 1280;
    }

    /**
     * Replies echoing a different user id are logged and dropped. flagA 1 goes to the details
     * center and 2 to the picture center; anything else is ignored.
     */
    public void OnGetUserInfoRsp(ItemDetailRecord uResponse) {
        if (m_uUsrId != uResponse.timestamp) {
            AppLogger.error(LOG_TAG, "OnGetUserInfoRsp Error Id ");
        } else {
            switch (uResponse.flagA) {
                case 1:
                    SndaTTService.userDetailsCenter.onGetUserInfo(uResponse);
                    break;
                case 2:
                    SndaTTService.userPicDataCenter.onGetUserInfo(uResponse);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses the same id guard as OnGetUserInfoRsp, applied to the response's groupId; the sign,
     * picture and CGI handlers below guard on their own id fields the same way.
     */
    public void OnGetUserTokenRsp(FriendGroupInfo uResponse) {
        if (m_uUsrId != uResponse.groupId) {
            AppLogger.error(LOG_TAG, "OnGetUserInfoTokenRsp Error Id ");
        } else {
            SndaTTService.userDetailsCenter.onGetToken(uResponse);
        }
    }

    public void OnModifyUserSignRsp(StatePacket uMessage) {
        if (m_uUsrId != uMessage.stateId) {
            AppLogger.error(LOG_TAG, "OnModifyUserSignRsp Error Id ");
        } else {
            SndaTTService.userDetailsCenter.onModifySign(uMessage);
        }
    }

    public void OnModifyUserPicRsp(ShortReplyPacket uMessage) {
        if (m_uUsrId != uMessage.replyId) {
            AppLogger.error(LOG_TAG, "OnModifyUserPicRsp Error Id ");
        } else {
            SndaTTService.userDetailsCenter.onModifyPic(uMessage);
        }
    }

    /**
     * Unlike the other user-info handlers, this one has no id check.
     */
    public void OnUserInfoChangeNtf(SessionInfo uMessage) {
        SndaTTService.userDetailsCenter.onUserInfoChange(uMessage);
    }

    public void onGetCgiSvrAddrRsp(UserRecord uRsp) {
        if (m_uUsrId != uRsp.timestamp) {
            AppLogger.error(LOG_TAG, "OnGetCgiSvrAddrRsp Error Id ");
        } else {
            SndaTTService.userDetailsCenter.onGetCgiSvrAddr(uRsp);
        }
    }

    /**
     * Sends the ack record back to the server: its time (the message id), type, start and end time.
     */
    public void systemMessageAck(CallEventInfo record) {
        HeartbeatPacket packet = new HeartbeatPacket();
        packet.userId = record.time;
        packet.pingType = record.type;
        packet.pingTime = record.startTime;
        packet.seqNo = record.endTime;
        ByteBuffer buffer = ByteBuffer.allocate(packet.getSize());
        packet.encode(buffer);
        NetWork.Send(buffer.array(), buffer.limit());
        buffer.clear();
    }
}

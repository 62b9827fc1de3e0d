/*
 * Holds the data and state machine of one call at a time and drives them through the handler of
 * workThread. Public entry points such as sendCallByNumber, revCall, addFan and showBlackScreen
 * only pack their arguments into a Message and post it there. The onRevThread* methods carry out
 * the call logic: each checks a CallStateUtils guard, resets or fills callMembers and
 * displayMembers, moves currentState through setState and onEnter, and reports to the registered
 * CallDateListener handlers through onCallDateEvent. EventDispatcher notifications arrive in
 * notify and are turned into more thread messages. Two Timers and three Android handlers hang off
 * the same instance, and resetCall and onRevThreadEndActivity clear them.
 */
package com.quararex.tt.call;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.adapter.CallEntry;
import com.quararex.tt.adapter.ContactSet;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallDateListener;
import com.quararex.tt.call.base.CallSession;
import com.quararex.tt.call.base.CallStateHolder;
import com.quararex.tt.call.base.CallStateUtils;
import com.quararex.tt.call.model.CallModelPlaceholder;
import com.quararex.tt.call.model.CallModelStub;
import com.quararex.tt.call.model.CallNumberHolder;
import com.quararex.tt.crashlog.EventDispatcher;
import com.quararex.tt.dataprovider.BlackListProvider;
import com.quararex.tt.dataprovider.CallUtil;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.GroupRecord;
import com.quararex.tt.dataprovider.RawAccount;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.friend.YinyuanPastActivity;
import com.quararex.tt.friend.dataprovider.CallLogRecorder;
import com.quararex.tt.friend.dataprovider.FriendDataNotifier;
import com.quararex.tt.listener.NotifyListener;
import com.quararex.tt.makefriend.ResultCallback;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.account.ReadFlag;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.task.LookupTask;
import com.quararex.tt.packet.CallStatus;
import com.quararex.tt.packet.CallStatusHolder;
import com.quararex.tt.service.Listener;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.ui.CallInfoCompare;
import com.quararex.tt.ui.TongbaoActivity;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.RingPlayer;
import com.quararex.tt.util.SystemUtils;
import com.quararex.tt.voip.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CallDataProvider implements CallDateListener, CallSession,
        DataChangeListener, ResultCallback, NotifyListener, EventObserver {
    private static final String TAG = "CallDataProvider";

    /**
     * Receivers of onCallDateEvent. The queue is a ConcurrentLinkedQueue, so handlers can be added
     * or removed while a dispatch loop is iterating without a ConcurrentModificationException.
     */
    private ConcurrentLinkedQueue<CallDateListener> eventHandlers = new ConcurrentLinkedQueue<CallDateListener>();

    /**
     * Each holder below is built once in initState and compared by identity in the is*State
     * methods. The field names and the classes paired with them differ; for example, dialingState
     * holds a CallStateEnded. The checks go by the field, not by the class.
     */
    private CallStateHolder idleState = null;
    private CallStateHolder dialingState = null;
    private CallStateHolder incomingState = null; // 来电状态
    private CallStateHolder outgoingState = null;
    private CallStateHolder delayCallState = null; // 延时去拨打
    private CallStateHolder talkingState = null;

    private CallStateHolder makeFriendState = null;
    private CallStateHolder endingState = null;
    private CallStateHolder hangUpState = null;
    private CallStateHolder answerState = null;
    private CallStateHolder declineState = null;
    private CallStateHolder sysCallState = null;
    /**
     * Only initState and setState assign this field. Answer, decline, hang-up and the system-call
     * handling all delegate to whatever holder it points at.
     */
    private CallStateHolder currentState = null; // 当前的状态
    private CallStateHolder multiFriendState = null;
    private CallStateHolder yinyuanState = null;
    private CallStateHolder voipState = null;

    /**
     * Set of ContactItem taken from the ContactSet in a send-call message. When it is non-null,
     * onRevThreadDelayCall invites the whole set instead of one number.
     */
    private Set contacts;
    /**
     * Filled only by onRevThreadMakeFriendMultiYinyuan, after that method's initCallList has set
     * it back to null.
     */
    private long[] uids;
    /**
     * Lookup started in onRevThreadSendCall for number and nid calls that carry no uid. It stays
     * null for the other paths.
     */
    public LookupTask chatSession;

    /**
     * callMembers holds every participant, self included. displayMembers holds what the screen
     * lists: self is left out, and displayCallList may append a null padding slot.
     */
    private ArrayList callMembers;
    private ArrayList displayMembers;

    /**
     * The same RingPlayer is wrapped by promptPlayer and returned by getSoundPlayer, so both share
     * one playback state.
     */
    RingPlayer vibrator;
    private PromptPlayer promptPlayer;

    CallDataThread workThread = null;

    /**
     * initCallList sets this to null rather than "". Null is how onRevThreadDelayCall and
     * onRevThreadSendCall tell that a call was not placed by number.
     */
    private String phoneNumber = "";
    private long sndaId = 0;
    private boolean yinyuanCall = false;
    /* 通话开始时间 */
    private long callStartTime = 0;
    /**
     * Last value passed to onRevThreadCheckNetStatus; getNetStatus returns it unchanged.
     */
    private int netStatus = 0;

    private boolean blackScreen = false;
    private boolean busyEnd = false;
    private boolean needSwitchNetwork = false;
    private boolean needSwitchSysCall = false;
    private boolean needSwitchTTCall = false;

    /**
     * Only the values 1 and 2 take effect, in onRevThreadEndActivity, and that method resets the
     * field to 0 after acting on either.
     */
    private int voipResult = 0;

    private boolean needAddFan = false;

    // 监听屏幕和接近传感器
    private Listener.ScreenOffListener screenOffListener = null;
    private Listener.SensorListener sensorListener = null;

    /**
     * Maps a selected phone label to the ContactItem built for it in addContactByNid.
     * onRevThreadUpdateTalkList reads it for names, and onRevThreadDelayCall uses a key as the
     * number to dial.
     */
    private HashMap contactMap = new HashMap();

    /**
     * Set from CustomUserList in checkTTCallSupport and reset to false at the start of new calls.
     * When true, inviteOnePeople uses InviteServiceReq and inviteMorePeople invites nobody.
     */
    private boolean ttUnavailable = false;

    private EventDispatcher sessionManager;

    /**
     * When set, onRevThreadEndActivity gives a short vibration. It is set by onRevThreadNetEndCall
     * or setNetEndCall, and initCallList clears it.
     */
    private boolean netEndCall = false;

    /**
     * Timer and task are replaced together. A cancelled java.util.Timer cannot take new tasks, so
     * a fresh Timer is built on each start.
     */
    private Timer delayCallTimer = null;
    private TimerTask delayCallTask = null;

    /**
     * Status text of the last member processed in onRevThreadUpdateTalkList, handed out by
     * getLastDisplayName.
     */
    private String lastDisplayName = "";

    private Timer netCheckTimer = null;
    private TimerTask netCheckTask = null;

    // 结束电话activity的message
    protected CallFinishHandler finishHandler = new CallFinishHandler(this);
    protected CallPromptHandler ttHandler = new CallPromptHandler(this);
    protected CallWaitingHandler ringHandler = new CallWaitingHandler(this);

    public CallDataProvider()
    {
        // The provider registers with four notifiers here, and release undoes all four. An
        // instance that is dropped without release stays referenced by them.
        DataCenter.registerObserver(this);
        UIEventCenter.registerObserver(this);
        FriendDataNotifier.registerObserver(this);
        sessionManager = EventDispatcher.getInstance();
        sessionManager.addListener(this);
        vibrator = new RingPlayer(TTApp.appContext);
        promptPlayer = new PromptPlayer(vibrator);
        screenOffListener = new Listener.ScreenOffListener();
        sensorListener = new Listener.SensorListener();
        // initState must run before anything reads currentState, and initThread must run before
        // any method posts to workThread.handler.
        initState();
        initThread();
        initCallList();

        // Clears any background call notification left over when a new provider is created.
        CallNotifications.cancelBackgroundNotification(TTApp.appContext);
    }

    /*
     * 根据本机网络类型和对方的好友分类得到通话的网络类型
     */
    private int getCallNetType(Long sndaId) {
        int nCallType = 1;
        int iType = DataCenter.getFriendSortIndex(sndaId.longValue());
        int eTalkConnectType = NetWorkUtil.getNetWorkAliveType();

        if (eTalkConnectType == 3) {
            switch (iType) {
            case 1:
                nCallType = 1;
                break;
            case 2:
                nCallType = 4;
                break;
            default:
                nCallType = 0;
                break;
            }
        } else if (eTalkConnectType == 0) {
            nCallType = 0;
        } else {
            switch (iType) {
            case 1:
                nCallType = 3;
                break;
            case 2:
                nCallType = 2;
                break;
            default:
                nCallType = 0;
                break;
            }
        }

        AppLogger.info(TAG, "getCallnetType = " + nCallType);
        return nCallType;
    }

    /**
     * Sends one InviteReq for all ids. Only when at most two members are listed and useNumber is
     * set is the net type taken from the first id through getCallNetType; otherwise 0 is sent. The
     * empty-list return also keeps ids.get(0) from running on an empty list. With no msgCenter,
     * nothing is sent and nothing is reported.
     */
    private void invitePeople(int flag, ArrayList ids, boolean useNumber) {
        AppLogger.debug(TAG, "invitePeople size = " + ids.size());
        if (ids.size() == 0) {
            AppLogger.debug(TAG, "invitePeople localArrayList.size() == 0");
            return;
        }

        if (SndaTTService.msgCenter != null) {
            if (callMembers.size() <= 2 && useNumber) {
                SndaTTService.msgCenter.InviteReq(flag,
                        CallTypeManager.getCallType(),
                        getCallNetType((Long) ids.get(0)), DataUtil
                                .toLongArray(ids));
            } else {
                AppLogger.info(TAG, "eTalkMode.TM_UNKNOWN");
                SndaTTService.msgCenter.InviteReq(flag,
                        CallTypeManager.getCallType(), 0, DataUtil
                                .toLongArray(ids));
            }
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so a bundle without "result" passes 0 on.
     * Statuses other than the four listed are ignored.
     */
    private void handleNetCallChange(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        int status = bundle.getInt("callStatus");
        int result = bundle.getInt("result");
        AppLogger.debug(TAG, "onNotifyNetCallChange uCallStatus = " + status);

        switch (status) {
        // 通话建立
        case 8:
            onNotifyTalkEstablished();
            break;
        // 通话被动结束
        case 9:
            onNotifyCallEnd(result);
            break;
        // 对方振铃
        case 48:
            onNotifyRingArrive();
            break;
        // 语音通话释放和原有通话的切换结果
        case 49:
            onHoldSwitchResult(result);
            break;
        default:
            break;
        }
    }

    /**
     * Repacks the talk list from one bundle and the count from the other into a single message 10.
     * onRevThreadUpdateTalkList can then read both from msg.getData(). When there is no talk list,
     * nothing is posted.
     */
    private void handleTalkListUpdate(final Bundle bundle, Bundle bundleTemp) {
        AppLogger.debug(TAG, "onNotifyUpdateTalkList");
        final CallStatusHolder localEtCardList = (CallStatusHolder) bundle
                .getSerializable("talklist");

        if (localEtCardList != null) {
            final int count = bundleTemp.getInt("count");
            Bundle resultBundle = new Bundle();
            Message msg = new Message();
            msg.what = 10;
            resultBundle.putSerializable("talklist", localEtCardList);
            resultBundle.putInt("count", count);
            msg.setData(resultBundle);
            sendMessageToThread(msg);
        }
    }

    /**
     * Returns true when some number appears in both lists with mode 8 in callMembers and a mode
     * other than 8 in the argument list. onRevThreadUpdateTalkList passes the previous members as
     * the argument, after callMembers has been rebuilt. Numbers are compared with equals, and the
     * list order does not matter.
     */
    private boolean hasNewMember(ArrayList newCallList) {
        boolean bReturn = false;
        if (callMembers != null) {
            for (int i = 0; i < callMembers.size(); ++i) {
                for (int j = 0; j < newCallList.size(); ++j) {
                    if (((CallEntry) callMembers.get(i)).number
                            .equals(((CallEntry) newCallList.get(j)).number)) {
                        if (((CallEntry) newCallList.get(j)).mode != 8) {
                            if (((CallEntry) callMembers.get(i)).mode == 8) {
                                // 被移除的人，重新加入了
                                bReturn = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return bReturn;
    }

    /*
     * 启动通话的计时器
     */
    private void startCallElapseTime() {
        AppLogger.debug(TAG, "startCallElapseTime");
        // elapsedRealtime counts from boot and ignores wall-clock changes. It is practically never
        // 0, so after this isConnected reports true.
        callStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * currentState is assigned directly instead of through setState. Construction therefore posts
     * no EventBus event and calls no onEnter.
     */
    private void initState() {
        AppLogger.debug(TAG, "initState");
        idleState = new UnknownCallState();
        dialingState = new CallStateEnded();
        incomingState = new CallStateInComing();
        outgoingState = new DelayToOutGoingCallState();
        delayCallState = new CallStateOutGoing();
        talkingState = new EmptyCallState();

        makeFriendState = new CallStateAnswering();
        endingState = new CallStateCalling();
        hangUpState = new CallStateEnd();
        answerState = new CallStateEndInComing();
        declineState = new CallStateEndOutGoing();
        sysCallState = new CallStateEndCalling();
        multiFriendState = new CallStateEndAnswering();
        yinyuanState = new CallStateSelectToCallLite();
        voipState = new CallStateSelectToCall();
        currentState = idleState;
    }

    private void initThread() {
        AppLogger.debug(TAG, "initThread");
        // Stops the looper of any earlier thread before replacing it. In the shown code this runs
        // only from the constructor, where workThread is still null.
        if (workThread != null) {
            workThread.stopLooper();
            workThread = null;

        }
        workThread = new CallDataThread();
        workThread.startThread();
    }

    /**
     * Resets per-call data only. ttUnavailable, contactMap, chatSession and currentState are left
     * alone, so callers reset those themselves; onRevThreadSendCall clears contactMap and
     * ttUnavailable, for example. The list capacities of 5 and 4 are only initial sizes.
     */
    private void initCallList() {
        AppLogger.debug(TAG, "initCallList");
        phoneNumber = null;
        sndaId = 0;
        callStartTime = 0;
        busyEnd = false;
        needSwitchNetwork = false;
        needSwitchSysCall = false;
        voipResult = 0;
        needSwitchTTCall = false;
        needAddFan = false;
        netEndCall = false;

        if (contacts != null) {
            contacts.clear();
            contacts = null;
        }
        if (callMembers != null) {
            callMembers.clear();
            callMembers = null;
        }
        callMembers = new ArrayList(5);

        if (displayMembers != null) {
            displayMembers.clear();
            displayMembers = null;
        }

        displayMembers = new ArrayList(4);
        uids = null;

        yinyuanCall = false;
    }

    private void addSelfToCallList() {
        AppLogger.debug(TAG, "addSelfToCallList");
        // Contact id -1 is looked up as the own entry. It goes into callMembers only, so the
        // screen list never shows it. Nothing is added when the lookup returns null.
        ContactInfo3 selfContact = DataCenter
                .getContactByContactId(-1);
        if (selfContact != null) {
            CallEntry ci = CallDataUtil.buildCallInfo(selfContact);
            callMembers.add(ci);
        }
    }

    /**
     * Sorts the screen list and then appends at most one null when it holds fewer than 4 entries.
     * For example, a single contact becomes [contact, null], and isSingleCall treats that size of
     * 2 as a single call. Readers of displayMembers must therefore expect null entries.
     */
    private void displayCallList() {
        AppLogger.debug(TAG, "m_DisplayCallList");
        if (displayMembers != null) {
            CallInfoCompare compare = new CallInfoCompare();
            try {
                // Collections.sort throws IllegalArgumentException when the comparator breaks its
                // contract. Catching it keeps the call going with the unsorted list.
                Collections.sort(displayMembers, compare);
            } catch (IllegalArgumentException e) {
                // 排序失败时保持原有顺序
            }

        } else {
            AppLogger.error(TAG, "m_DisplayCallList null");
        }

        // 界面上只显示4个成员
        if (displayMembers != null) {
            if (displayMembers.size() < 4) {
                displayMembers.add(null);
            }
        }

    }

    /**
     * Each start cancels the previous timer and task, so only one countdown runs. The task first
     * fires after 3000 ms and then every 100000 ms until stopDelayCallTimer cancels it;
     * onRevThreadDelayCall does that as its first step.
     */
    private void startDelayCallTimer() {
        // 启动定时器,延时3秒去拨打
        AppLogger.debug(TAG, "startDelayCallTimer");
    	if (delayCallTimer != null) {
    		delayCallTimer.cancel();
    		delayCallTimer = null;
    	}
    	delayCallTimer = new Timer();

    	if (delayCallTask != null) {
    		delayCallTask.cancel();
    		delayCallTask = null;
    	}
    	delayCallTask = new CallTickTask(this);
    	if (delayCallTask != null) {
    		delayCallTimer.schedule(delayCallTask,3000,100000);
    	}
	}

    private void startCheckNetStatusTimer() {
    	AppLogger.debug(TAG, "startCheckNetStatusTimer");

        if (netCheckTimer != null) {
            netCheckTimer.cancel();
            netCheckTimer = null;
        }
        netCheckTimer = new Timer();

        if (netCheckTask != null) {
            netCheckTask.cancel();
            netCheckTask = null;
        }
        netCheckTask = new CallResponseTimeoutTask(this);

        // First check after 1 second, then every 10 seconds, until stopTalk, resetCall or
        // onRevThreadEndActivity calls stopCheckNetStatusTimer.
        netCheckTimer.schedule(netCheckTask, 1000, 10000);

    }

    /**
     * The onNotify* helpers below do no work themselves. They post an empty message to the work
     * thread, 13 here, so the handling runs in order with the other call messages.
     */
    private void onNotifySysCallIn() {
        AppLogger.debug(TAG, "onNotifySysCallIn");
        Message msg = new Message();
        msg.what = 13;
        sendMessageToThread(msg);
    }

    private void onNotifySysCallOut() {
        AppLogger.debug(TAG, "onNotifySysCallOut");
        Message msg = new Message();
        msg.what = 14;
        sendMessageToThread(msg);
    }

    private void onNotifyTalkEstablished() {
        AppLogger.debug(TAG, "OnNotifyTalkEstablished");
        Message msg = new Message();
        msg.what = 8;
        sendMessageToThread(msg);
    }

    private void onNotifyRingArrive() {
        AppLogger.debug(TAG, "onNotifyRingArrive");
        Message msg = new Message();
        msg.what = 7;
        sendMessageToThread(msg);
    }

    /**
     * Reached from OnDataChange code 29. It only clears the call notifications and leaves the call
     * state as it is.
     */
    private void onServiceEnd() {
        AppLogger.debug(TAG, "onServiceEnd");
        stopMsgNotification();
    }

    private void startCallLogRecorder() {
        AppLogger.debug(TAG, "startCallLogRecorder");
        // Type 2 is recorded when a call is already ringing or active, otherwise 1. resetProviders
        // runs before getDataProvider, so the provider matches the call type just set. Types 0 and
        // 1 record against the own number, type 2 records against sndaId, and other types record
        // nothing. callMembers must already be filled.
        int nType = (CallStateUtils.isCallRingingOrActive()) ? 2 : 1;
        CallTypeManager.resetProviders();
        switch (CallTypeManager.getCallType()) {
        case 0:
        case 1:
            String strNumber = AppPreferences.getInstance().getOwnNumber((Context) null);
            CallTypeManager.getDataProvider().onUpdate(null, strNumber, nType,
                    callMembers, CallTypeManager.getCallType());
            break;
        case 2:
            CallTypeManager.getDataProvider().onLoad(null, sndaId, nType,
                    callMembers);
            break;
        default:
            break;
        }
    }

    /**
     * Posts exactly one EventBus event per real change and none when pState is already current.
     * Leaving idle posts CallModelStub, entering idle posts CallModelPlaceholder, and any other
     * change posts CallNumberHolder(""). For example, outgoing to incoming posts the third.
     * onEnter is not called here; onRevThreadSetState does that.
     */
    private void setState(CallStateHolder pState)
    {
        // 状态有改变才切换
        if (currentState != pState) {
            if (currentState == idleState) {
                currentState = pState;
                EventBus.getDefault().post(new CallModelStub());
            } else if (pState == idleState) {
                currentState = pState;
                EventBus.getDefault().post(new CallModelPlaceholder());
            } else {
                currentState = pState;
                EventBus.getDefault().post(new CallNumberHolder(""));
            }

        }
    }

    /**
     * Each ContactItem goes into both lists, and the screen list is sorted and padded once after
     * the loop. Self is not added here; the caller adds it first with addSelfToCallList.
     */
    private void addContactsToCallList(Set contacts) {
        AppLogger.debug(TAG, "addContactsToCallList");
        Iterator it = contacts.iterator();
        while (it.hasNext()) {
            ContactItem cm = (ContactItem) it.next();
            CallEntry ci = CallDataUtil.buildCallInfoFromMessage(cm);
            callMembers.add(ci);
            displayMembers.add(ci);
        }
        displayCallList();
    }

    /**
     * Without stored user info, a bare ChatMessage carrying only the id is used. The id equal to
     * MessageInterface.getSelfImid() is kept out of displayMembers.
     */
    private void addMemberById(long id) {
        ChatMessage user = UserInfoInterface.getUserInfo(id);
        if (user == null)
        {
            user = new ChatMessage();
            user.localId = id;
        }
        // Entries are appended in call order. Both callers add the getSelfImid id before the other
        // party's id.
        CallEntry ci = CallDataUtil.buildCallInfoFromRecord(user);
        callMembers.add(ci);
        if (id != MessageInterface.getSelfImid()) {
            displayMembers.add(ci);
        }
    }

    /**
     * Uses flag 1 and useNumber false, so invitePeople sends net type 0 and never calls
     * getCallNetType for this id.
     */
    private void inviteSingle(long sndaId) {
        ArrayList list = new ArrayList();
        list.add(sndaId);
        invitePeople(1, list, false);
    }

    /**
     * Adds nothing when the id does not resolve to a contact. A resolved contact must have a
     * selected phone.
     */
    private void addContactByNid(int iNid) {
        AppLogger.debug(TAG, "addContactsToCallList nid = " + iNid);
        ContactInfo3 contact = DataCenter.getContactByContactId(iNid);
        if (contact == null) {
            return;
        }
        CallEntry ci = CallDataUtil.buildCallInfo(contact);
        callMembers.add(ci);
        displayMembers.add(ci);

        // The selected phone's label is the key used here. onRevThreadUpdateTalkList later looks
        // it up by user.number, so the label must match the number as the server reports it for
        // the names to be found.
        long selectedId = UserInfoInterface.getUserInfoByAccount(
                contact.getSelectedPhone().label);
        ContactItem cm = new ContactItem();
        cm.flagState = new ReadFlag();
        // The read flag of the built item is switched off, the same way onRevThreadUpdateTalkList
        // does for the items it builds.
        cm.flagState.enabled = false;
        cm.contact = UserInfoInterface.getUserInfo(selectedId);
        cm.fallbackName = contact.displayName;

        contactMap.put(contact.getSelectedPhone().label, cm);
        displayCallList();
    }

    /**
     * The server result is passed along as "nResult" in message 6. onHoldSwitchResult below does
     * the same with message 18.
     */
    private void onNotifyCallEnd(int result) {
        AppLogger.debug(TAG, "onNotifyCallEnd");
        Message msg = new Message();
        Bundle bundle = new Bundle();
        msg.what = 6;
        bundle.putInt("nResult", result);
        msg.setData(bundle);
        sendMessageToThread(msg);
    }

    private void onHoldSwitchResult(int result) {
        AppLogger.debug(TAG, "onHoldSwitch");
        Message msg = new Message();
        Bundle bundle = new Bundle();
        msg.what = 18;
        bundle.putInt("nResult", result);
        msg.setData(bundle);
        sendMessageToThread(msg);
    }

    private void stopCallLogRecorder(int nDuration) {
        AppLogger.debug(TAG, "stopCallLogRecorder");
        // onStop is called unconditionally. The log entry is read only when the provider accepts
        // nDuration and reports ready. memberCount is clamped at 0. An upload happens for 60 or
        // more with version 2 or 3; for example, 75 with version 3 uploads, and -5 becomes 0 and
        // does not.
        CallTypeManager.getDataProvider().onStop();
        if (CallTypeManager.getDataProvider().isFlagSet(nDuration)) {
            if (CallTypeManager.getDataProvider().isReady()) {
                GroupRecord record = CallTypeManager.getDataProvider().getCallLogEntry();
                if (record != null) {
                    int nCount = record.memberCount;
                    if (nCount < 0)
                        nCount = 0;
                    if (nCount >= 60) {
                        if (record.version == 2
                                || record.version == 3)
                            SystemUtils.uploadSoundModeInfo();
                    }
                    AppLogger.warn(TAG, "stopCallLogRecorder nDuration = "
                            + nCount);
                }
            }
        }
    }

    private void addContactToCallList(String strNumber) {
        AppLogger.debug(TAG, "addContactToCallList");

        // The result is used without a null check, so the lookup must return an object even for
        // unknown numbers. A contactId of 0 marks a number with no saved contact; the number is
        // then added to it with kind 3, and selectPhoneByNumber makes buildCallInfo use this
        // number.
        ContactInfo3 contact = DataCenter.getContactByTelephone(strNumber);
        if (contact.contactId == 0)
        {
            contact.addPhone(strNumber, (short) 3);
        }
        contact.selectPhoneByNumber(strNumber);
        CallEntry ci = CallDataUtil.buildCallInfo(contact);
        callMembers.add(ci);
        displayMembers.add(ci);
        displayCallList();
    }

    private void checkTTCallSupport(int nid) {
        // Overwrites the flag on every call, so a custom user found for one call does not carry
        // over to the next.
        if (CustomUserList.isCustomUserById(nid)) {
            ttUnavailable = true;
        } else {
            ttUnavailable = false;
        }
    }

    private void callTTSupport(String strNumber) {
        AppLogger.debug(TAG, "callTTSupport");
        // Sends own and target numbers converted with phoneNumberToLong. Nothing is sent when the
        // own number or msgCenter is missing.
        String strSelfNumber = AppPreferences.getInstance()
                .getOwnNumber((Context) null);
        if (strSelfNumber != null) {
            if (SndaTTService.msgCenter != null) {
                SndaTTService.msgCenter.InviteServiceReq(DataUtil
                        .phoneNumberToLong(strSelfNumber), DataUtil
                        .phoneNumberToLong(strNumber));
            }
        }
    }

    private void inviteOnePeople(String strNumber) {
        // With TT unavailable, the service invite is used instead. Otherwise a number that
        // converts to 0 is logged and dropped. A valid number is invited with the flag from
        // classifyNumber and useNumber true, so the net type comes from getCallNetType when at
        // most two members are listed.
        if (isTTCallUnavailable()) {
            callTTSupport(strNumber);
        } else {
            long uid = DataUtil.phoneNumberToLong(strNumber);
            if (uid == 0) {
                AppLogger.error(TAG, "InviteOnePeople invalid phone number "
                        + strNumber);
                return;
            }

            ArrayList localArrayList = new ArrayList();
            localArrayList.add((Long) uid);
            invitePeople(PhoneNumberUtil
                    .classifyNumber(strNumber), localArrayList, true);
        }
    }

    private void checkTTCallSupportByNumber(String strNumber) {
        // Relies on getContactByTelephone returning an object, as addContactToCallList does.
        checkTTCallSupport(DataCenter
                .getContactByTelephone(strNumber).contactId);
    }

    @Override
    public long[] getUids() {
        return uids;
    }

    @Override
    public void sendCall() {
        AppLogger.debug(TAG, "sendCall");
        Bundle data = new Bundle();
        Message msg = new Message();
        data.putInt("calltype", 64);
        msg.what = 1;
        msg.setData(data);
        workThread.handler.sendMessage(msg);
    }

    /**
     * 在通话子线程中播放等待音
     */
    @Override
    public void onRevThreadRingArrive() {
        AppLogger.debug(TAG, "onRevThreadRingArrive");
        // Nothing plays unless isCallMuted holds. When the controller reports TT unavailable, an
        // empty what-0 message goes to ringHandler, which removeTTHandleMsg can cancel; otherwise
        // the calling ring plays directly.
        if (CallStateUtils.isCallMuted()) {
            if (CallCenter.getCallController().isTTCallUnavailable()) {
                Message msgTemp = new Message();
                ringHandler.sendMessage(msgTemp);
            } else {
                // 拨打的提示音
                CallDataUtil.playCallingRing();
            }
        }

    }

    /**
     * 通话接通之后的处理
     */
    @Override
    public void onRevThreadTalkEstablished() {
        AppLogger.debug(TAG, "onRevThreadTalkEstablished");
        // The order matters. Pending prompts and the ring stop before recording starts. The start
        // time is set before the net-status timer, so isConnected is already true when checks run.
        // A call that was incoming moves to makeFriendState, and any other call moves to
        // endingState.
        if (CallStateUtils.isCallEstablishing()) {
            removeTTHandleMsg();

            // 停止拨打的提示音
            CallDataUtil.stopPlayRing();

            // 启动录音任务
            NetWork.ETStartRecord();

            vibrator.resetHandFree();

            // 启动计时器
            startCallElapseTime();

            startCheckNetStatusTimer();

            CallTypeManager.getDataProvider().onStart();

            // 通话状态变化
            if (isInCallState()) {
                onRevThreadSetState(makeFriendState);
            } else {
                onRevThreadSetState(endingState);
            }

            SystemUtils.vibrate(TTApp.appContext);
            // 刷新界面-----------------通知界面切换到通话界面视图
            onCallDateEvent(7);
        } else {
            AppLogger
                    .error(TAG, "!CallPermission.hasPermissionTalkEstablished()");
        }
    }

    @Override
    public void stopSendCall() {
        AppLogger.debug(TAG, "stopSendCall");
        // Ends the talk on the server under the own number as the single id, with the current call
        // type. Nothing is sent without msgCenter.
        long[] localArrayOfLong = new long[1];
        String strNumber = AppPreferences.getInstance()
                .getOwnNumber((Context) null);

        localArrayOfLong[0] = DataUtil.phoneNumberToLong(strNumber);
        if (SndaTTService.msgCenter != null) {
            SndaTTService.msgCenter.EndTalk(CallTypeManager.getCallType(),
                    localArrayOfLong);
        }
    }

    /**
     * 在通话子线程回拨
     */
    @Override
    public void onRevThreadDelayCall() {
        AppLogger.debug(TAG, "onRevThreadDelayCall");
        if (!CallStateUtils.isCallHeld()) {
            AppLogger.error(TAG, "!CallPermission.hasPermissionDelayCallToCall()");
            return;
        }
        stopDelayCallTimer();

        // 改变为回拨状态
        onRevThreadSetState(delayCallState);

        if (phoneNumber != null) {
            inviteOnePeople(phoneNumber);
        } else if (contacts != null) {
            inviteMorePeople(contacts, true);
        } else if (sndaId != 0) {
            inviteSingle(sndaId);
        } else if (contactMap.size() != 0) {
            Iterator it = contactMap.entrySet().iterator();
            if (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                phoneNumber = (String) entry.getKey();
                inviteOnePeople(phoneNumber);
            }
        } else {
            AppLogger.error(TAG, "onRevThreadDelayCall NO USER");
            endActivity();
        }
    }

    /**
     * 在通话子线程接听电话
     */
    @Override
    public void onRevThreadClickAnswer() {
        AppLogger.debug(TAG, "onRevThreadClickAnswer");
        if (!CallStateUtils.isIncomingCall()) {
            AppLogger.error(TAG, "!CallPermission.onRevThreadClickAnswer()");
            return;
        }
        // 执行当前状态的点击接听状态
        currentState.answer();
        // 刷新界面数据和显示
        onCallDateEvent(2);
    }

    /**
     * 在通话子线程拒绝电话
     */
    @Override
    public void onRevThreadClickDecline() {
        AppLogger.debug(TAG, "onRevThreadClickDecline");
        if (!CallStateUtils.isOutgoingCall()) {
            AppLogger.error(TAG, "!CallPermission.hasPermissionDecline()");
            return;
        }
        // 执行当前状态的点击拒绝状态
        currentState.decline();
        // 刷新界面数据和显示
        onCallDateEvent(3);
    }

    @Override
    public void onRevThreadClickHangUp() {
        AppLogger.debug(TAG, "onRevThreadClickHangUp");
        if (!CallStateUtils.isNotConnected()) {
            AppLogger.error(TAG, "!CallPermission.hasPermissionEndCall()");
            return;
        }
        // 执行当前状态的挂断电话
        currentState.hangUp();
        // 刷新界面数据和显示
        onCallDateEvent(4);
    }

    /**
     * 子线程的收到中断来电响应
     */
    @Override
    public void onRevThreadSysCallIn() {
        AppLogger.debug(TAG, "onRevThreadSysCallIn");
        if (!CallStateUtils.isIdleStateTwo()) {
            AppLogger.debug(TAG, "!CallPermission.hasPermissionHandleSysCallIn()");
            return;
        }

        if (isInCallState()) {
            if (!currentState.isAnswered()) {
                currentState.decline();
            } else {
                currentState.hangUp();
            }
        } else {
            currentState.hangUp();
        }
    }

    /**
     * 子线程的收到中断去电响应,相当于中断来电
     */
    @Override
    public void onRevThreadSysCallOut() {
        AppLogger.debug(TAG, "onRevThreadSysCallOut");
        if (!CallStateUtils.isIdleStateThree()) {
            AppLogger.debug(TAG, "!CallPermission.hasPermissionHandleSysCallOut()");
            return;
        }

        if (isInCallState()) {
            if (!currentState.isAnswered()) {
                currentState.decline();
            } else {
                currentState.hangUp();
            }
        } else {
            currentState.hangUp();
        }
    }

    @Override
    public void onRevThreadEndActivity() {
        AppLogger.debug(TAG, "onRevThreadEndActivity");
        if (!CallStateUtils.isIdleState()) {
        	AppLogger.debug(TAG, "!CallPermission.hasPermissionEndActivity()");
            return;
        }

        // All timers, prompts, the player and the pending finish message are stopped before
        // choosing what follows, so nothing from the ended call fires later.
        stopListener();
        stopDelayCallTimer();
        stopCheckNetStatusTimer();
        removeTTHandleMsg();
        vibrator.stopPlayer();
        removeFinishHandleMsg();
        if (netEndCall) {
            vibrator.vibrateShort();
        }

        // Only the first matching branch runs. voipResult 1 or 2 on type 1 resets it to 0 and
        // raises 24 or 25. The two switch flags on type 0 raise 26 or 9. needAddFan on type 2
        // schedules message 24 after 15 s and raises 21. Only the last two branches return to
        // idleState, and the TT-switch branch then redials phoneNumber when it is set.
        if ((voipResult == 1)
                && (CallTypeManager.getCallType() == 1)) {
            setNeedVoipResult(0);
            onCallDateEvent(24);
        } else if ((voipResult == 2)
                && (CallTypeManager.getCallType() == 1)) {
            setNeedVoipResult(0);
            onCallDateEvent(25);
        } else if (needSwitchNetwork
                && (CallTypeManager.getCallType() == 0)) {
            onCallDateEvent(26);
        } else if (needSwitchSysCall
                && (CallTypeManager.getCallType() == 0)) {
            onCallDateEvent(9);
        } else if (needAddFan
                && CallTypeManager.getCallType() == 2) {
            Message msg = new Message();
            msg.what = 24;
            sendMessageDelayedToThread(msg, 15 * 1000);
            onCallDateEvent(21);
        } else if (needSwitchTTCall
                && CallTypeManager.getCallType() == 1) {
            setNeedSwitchTTCall(false);
            onCallDateEvent(10);
            // The state is idle before sendCallByNumber posts the new call, so the new send-call
            // message is handled after this reset.
            onRevThreadSetState(idleState);
            if (getPhoneNumber() != null) {
                sendCallByNumber(getPhoneNumber());
            }
        } else {
            onCallDateEvent(10);
            onRevThreadSetState(idleState);
        }
    }

    @Override
    public RingPlayer getSoundPlayer() {
        return vibrator;
    }

    @Override
    public PromptPlayer getPromptPlayer() {
        return promptPlayer;
    }

    /**
     * The assist call watches the screen and the proximity sensor like a call does.
     */
    @Override
    public void startAssistCall() {
        AppLogger.debug(TAG, "startAssistCall");
        startListener();
    }

    @Override
    public void stopAssistCall() {
        // Unlike stopListener alone, this also clears the call notifications.
        AppLogger.debug(TAG, "stopAssistCall");
        stopListener();
        stopMsgNotification();
    }

    /**
     * True once this call's talk was established, through its end, until the next call resets the
     * start time.
     */
    @Override
    public boolean isConnected() {
        return callStartTime != 0;
    }

    @Override
    public boolean isTTCall() {
        return !ttUnavailable;
    }

    @Override
    public void endActivity() {
        AppLogger.debug(TAG, "endActivity");
        Message msg = new Message();
        msg.what = 17;
        workThread.handler.sendMessage(msg);
    }

    /**
     * Returns the start timestamp, not a duration. A caller works out the elapsed time against
     * SystemClock.elapsedRealtime, and 0 means the talk has not started.
     */
    @Override
    public long getCallElapseTime() {
        AppLogger.debug(TAG, "getCallElapseTime");
        return callStartTime;
    }

    @Override
    public void OnDataChange(int message, int arg0, Object arg1) {
        // Only code 29 is handled here; other codes and arguments are ignored.
        switch (message) {
        case 29:
            onServiceEnd();
            break;
        default:
            break;
        }
    }

    @Override
    public int getNetStatus() {
        AppLogger.debug(TAG, "getNetStatus");
        return netStatus;
    }

    @Override
    public boolean isNeedSwitchSysCall() {
        AppLogger.debug(TAG, "isNeedSwitchSysCall bNeed = " + needSwitchSysCall);
        return needSwitchSysCall;
    }

    @Override
    public boolean isNeedSwitchNetwork() {
        AppLogger.debug(TAG, "isNeedSwitchNetwork bNeed = " + needSwitchNetwork);
        return needSwitchNetwork;
    }

    @Override
    public boolean isBusyEnd() {
        AppLogger.debug(TAG, "isBusyEnd bBusy = " + busyEnd);
        return busyEnd;
    }

    @Override
    public boolean isNeedAddFan() {
        AppLogger.debug(TAG, "isNeedAddFan bNeed = " + needAddFan);
        return needAddFan;
    }

    @Override
    public void startListener() {
        AppLogger.debug(TAG, "startListener");
        // Clearing blackScreen on both start and stop means a new listening period never begins
        // with the screen marked black.
        blackScreen = false;

        if (screenOffListener != null) {
            screenOffListener.Init();
        }

        if (sensorListener != null) {
            sensorListener.Init();
        }
    }

    @Override
    public void stopListener() {
        AppLogger.debug(TAG, "stopListener");
        blackScreen = false;

        if (screenOffListener != null) {
            screenOffListener.Fini();
        }

        if (sensorListener != null) {
            sensorListener.Fini();
        }

        // Event 12 lets the screen update after listening stops, the same event
        // onRevThreadShowBlackScreen raises.
        onCallDateEvent(12);
    }

    @Override
    public boolean isShowBlackScreen() {
        AppLogger.debug(TAG, "isShowBlackScreen " + blackScreen);
        // The stored flag counts only while an assist call runs or the call is transferring.
        // Otherwise false is returned whatever was stored.
        return (AssistProvider.isCalling || CallStateUtils
                .isCallTransferring()) ? blackScreen : false;
    }

    @Override
    public void stopMsgNotification() {
        AppLogger.debug(TAG, "stopMsgNotification");
        CallNotifications.clearCallNotifications(TTApp.appContext);
    }

    @Override
    public void switchVoipAccount() {
        AppLogger.debug(TAG, "switchVoipAccount ");
        Message msg = new Message();
        // Messages 25 and 26 come back through onRevThreadSwitchVoip and
        // onRevThreadSwitchVoipCharge, which open TongbaoActivity, the second with RECHARGE set.
        msg.what = 25;
        workThread.handler.sendMessage(msg);
    }

    @Override
    public void switchVoipCharge() {
        AppLogger.debug(TAG, "switchVoipCharge ");
        Message msg = new Message();
        msg.what = 26;
        workThread.handler.sendMessage(msg);
    }

    public LookupTask getNewMessageSession() {
        return chatSession;
    }

    @Override
    public void sendCallByNid(int iNid) {
        AppLogger.debug(TAG, "sendCall nid = " + iNid);
        Bundle data = new Bundle();
        Message msg = new Message();
        data.putInt("nid", iNid);
        data.putInt("calltype", 0);
        msg.what = 1;
        msg.setData(data);
        workThread.handler.sendMessage(msg);
    }

    @Override
    public void onResult(int what, int code, Object data) {
        if (data == null) {
            return;
        }

        switch (what) {
        case 28722:
            if (code == 1) {
                long sndaId = (Long) data;
                revMakeFriendCall(sndaId, true);
            } else if (code == 2)
            {
                long[] uids = (long[]) data;

                if (uids.length > 0) {
                    revMakeFriendMultiYinyuan(uids);
                }
            } else if (code == 3)
            {
                long uid = (Long) data;

                CallLogRecorder.saveCallLog(uid, true);
                if (!CallCenter.isInCall()) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(TTApp.appContext, YinyuanPastActivity.class);
                    mIntent.putExtra("SNDAID", uid);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TTApp.appContext.startActivity(mIntent);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void endCall(int nResult, boolean isYinyuan) {
        AppLogger.debug(TAG, "endCall nResult = " + nResult);
        stopCallLogRecorder(nResult);
        setNeedAddFan(CallDataUtil
                .needsAddFan());
        int nRingMode = CallDataUtil.playEndCallRing(
                nResult, isYinyuan);
        Message msg = new Message();
        int nDur = vibrator
                .getPlayDuration(nRingMode);

        if (nDur > 25000 && !RingPlayer.isRingerNormal(TTApp.appContext)) {
            nDur = 1000;
        }

        if (CallTypeManager.getCallType() == 2
                && isYinyuan) {
            nDur = 5000;
        }

        AppLogger.debug(TAG, "endCall nDur = " + nDur);
        finishHandler.sendMessageDelayed(msg, nDur);

    }

    @Override
    public void onRevThreadAddFan(long sndaId) {
        AppLogger.debug(TAG, "onRevThreadAddFan sndaId = " + sndaId);
        UserInfoInterface.addFocus(sndaId, false, 3);
    }

    @Override
    public void sendMakeFriendCall(long uid, boolean isYinyuan) {
        AppLogger.debug(TAG, "sendMakeFriendCall uid = " + uid + " bYinYuan = "
                + isYinyuan);
        Bundle data = new Bundle();
        Message msg = new Message();
        data.putLong("uid", uid);
        data.putInt("calltype", 2);
        msg.what = 1;
        msg.setData(data);
        workThread.handler.sendMessage(msg);
    }

    /**
     * 在通话线程中进行拨打电话的处理
     *
     * @param msg
     */
    @Override
    public void onRevThreadSendCall(Message msg) {
        AppLogger.debug(TAG, "onRevThreadSendCall");
        // When the guard fails, no setup is done, but the call activity below is still started.
        // Type 64 only starts the assist dialer. The other types move to outgoingState before
        // initCallList, so the state change happens while the previous call's data is still in
        // place.
        if (CallStateUtils.isCallBusy()) {
            AppLogger.debug(TAG, "onRevThreadSendCall hasPermissionSendCall()");
            Bundle data = msg.getData();
            int callType = data.getInt("calltype", 0);
            CallTypeManager.setCallType(callType);
            onCallDateEvent(18);

            // Call type 64 is the assist path used by sendCall; it leaves the member lists and
            // timers untouched.
            if (callType == 64) {
                yinyuanCall = false;
                CallCenter.getCallDialer().startAssist();
            } else {
                if (callType == 2) {
                    yinyuanCall = true;
                } else {
                    yinyuanCall = false;
                }
                onRevThreadSetState(outgoingState);

                initCallList();
                contactMap.clear();
                phoneNumber = data.getString("number");
                ContactSet cs = (ContactSet) data
                        .getSerializable("contacts");
                if (cs != null) {
                    contacts = cs.getContacts();
                }
                int iNid = data.getInt("nid", 0);
                sndaId = data.getLong("uid", 0);

                ttUnavailable = false;

                // Cleared so a uid call, or a nid that resolves to nothing, leaves no lookup from
                // an earlier call.
                chatSession = null;

                if (sndaId == 0) {
                    if (phoneNumber != null) {
                        chatSession = new LookupTask(phoneNumber);
                        chatSession.start();
                    } else {
                        if (iNid != 0) {
                            ContactInfo3 contact = DataCenter
                                    .getContactByContactId(iNid);
                            if (contact != null) {
                                chatSession = new LookupTask(contact
                                        .getSelectedPhone().label);
                                chatSession.start();
                            }
                        }
                    }
                }

                // Members come from the first source present: number, then nid, then contacts,
                // then uid. Only the uid path skips the self entry and adds the
                // MessageInterface.getSelfImid() id instead.
                if (phoneNumber != null) {
                    addSelfToCallList();
                    checkTTCallSupportByNumber(phoneNumber);
                    addContactToCallList(phoneNumber);
                } else if (iNid != 0) {
                    addSelfToCallList();
                    checkTTCallSupport(iNid);
                    addContactByNid(iNid);
                } else if (contacts != null) {
                    addSelfToCallList();
                    addContactsToCallList(contacts);
                } else if (sndaId != 0) {
                    long lastid = MessageInterface.getSelfImid();
                    addMemberById(lastid);
                    addMemberById(sndaId);
                } else {
                    AppLogger.error(TAG, "onRevThreadSendCall NO USER");
                    // Returning here also skips the activity launch, the delayed dial and the log
                    // recorder.
                    return;
                }

                // The invite itself goes out about 3 s later through the delay timer and
                // onRevThreadDelayCall, not here.
                startDelayCallTimer();
                startCallLogRecorder();
                RingPlayer.resetStates();

            }
        }

        // setClassName sets the component again and replaces the one from setClass.
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an Activity.
        Intent mIntent = new Intent();
        mIntent.setClass(TTApp.appContext, CallTypeManager
                .getCallActivityClass());
        mIntent.setClassName(TTApp.appContext,
                CallTypeManager.getCallActivityClassName());
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TTApp.appContext.startActivity(mIntent);
    }

    @Override
    public void sendMessageDelayedToThread(Message msg, long delay) {
        AppLogger.debug(TAG,
                "sendMessageDelayedToThread what = " + msg.what);
        workThread.handler.sendMessageDelayed(msg, delay);
    }

    @Override
    public void addEventHandler(CallDateListener eventHandler) {
        AppLogger.debug(TAG, "addEventHandler event = " + eventHandler);
        if (eventHandler != null && eventHandlers != null) {
            eventHandlers.add(eventHandler);
        } else {
            AppLogger.error(TAG, "addEventHandler event == null");
        }
    }

    /**
     * 子线程中通话状态的改变
     */
    @Override
    public void onRevThreadSetState(CallStateHolder pState) {
        setState(pState);
        // 执行将要进入的状态
        currentState.onEnter();
    }

    @Override
    public void sendCallByNumber(String strNumber) {
        AppLogger.debug(TAG, "sendCall number = " + strNumber);
        Bundle data = new Bundle();
        Message msg = new Message();
        data.putString("number", strNumber);
        data.putInt("calltype", 0);
        msg.what =  1;
        msg.setData(data);
        workThread.handler.sendMessage(msg);
    }

    @Override
    public void sendCallByContacts(Set contacts) {
        AppLogger.debug(TAG, "sendCall contacts size = " + contacts.size());
        Bundle data = new Bundle();
        Message msg = new Message();
        data.putSerializable("contacts", new ContactSet(contacts));
        data.putInt("calltype", 0);
        msg.what = 1;
        msg.setData(data);
        workThread.handler.sendMessage(msg);
    }

    @Override
    public void inviteMorePeople(Set contacts, boolean useNumber) {
        AppLogger.debug(TAG, "inviteMorePeople size = " + contacts.size());

        ArrayList list = new ArrayList();

        for (Iterator i = contacts.iterator(); i.hasNext();) {
            ContactItem contact = (ContactItem) i.next();
            long sndaId = contact.contact.localId;
            if (!isTTCallUnavailable()) {
                list.add(sndaId);
            }
        }

        invitePeople(1, list, useNumber);
    }

    /**
     * 在通话子线程中，设置是否显示底层的黑屏
     */
    @Override
    public void onRevThreadShowBlackScreen(boolean bShow) {
        AppLogger.debug(TAG, "onRevThreadShowBlackScreen bShow = " + bShow);
        blackScreen = bShow;

        if (AssistProvider.isCalling || CallStateUtils.isCallTransferring()) {
            onCallDateEvent(12);
        } else {
            AppLogger.error(TAG, "!CallPermission.hasPermissionShowBlackScreen()");
        }

    }

    public void revMakeFriendMultiYinyuan(long[] uids) {
        AppLogger.debug(TAG, "revMakeFriendMultiYinyuan uids = " + uids.length);
        Bundle data = new Bundle();
        Message msg = null;
        // One uid goes as message 21 with "uid", and more go as message 22 with "uids". An empty
        // array also takes the 22 branch; onResult filters that case out before calling.
        if (uids.length == 1) {
            msg = workThread.handler.obtainMessage(21);
            data.putLong("uid", uids[0]);
        } else {
            msg = workThread.handler.obtainMessage(22);
            data.putLongArray("uids", uids);
        }
        msg.setData(data);
        workThread.handler.sendMessage(msg);
    }

    @Override
    public boolean isSingleCall() {
        boolean bSingle = false;
        if (displayMembers != null && displayMembers.size() == 2) {
            bSingle = true;
            AppLogger.debug(TAG, "isSingleCall true");
        } else {
            AppLogger.debug(TAG, "isSingleCall false");
        }
        return bSingle;
    }

    @Override
    public boolean isTTCallUnavailable() {
        return ttUnavailable;
    }

    /*
     * 删除拨打电话的倒计时的任务
     */
    @Override
    public void stopDelayCallTimer() {
        AppLogger.debug(TAG, "stopDelayCallTimer");
        if (delayCallTimer != null) {
            delayCallTimer.cancel();
            delayCallTimer = null;
        }

        if (delayCallTask != null) {
            delayCallTask.cancel();
            delayCallTask = null;
        }
    }

    public void stopCheckNetStatusTimer() {
    	AppLogger.debug(TAG, "stopCheckNetStatusTimer");
        if (netCheckTimer != null) {
            netCheckTimer.cancel();
            netCheckTimer = null;
        }

        if (netCheckTask != null) {
            netCheckTask.cancel();
            netCheckTask = null;
        }
    }

    protected void removeFinishHandleMsg() {
        AppLogger.debug(TAG, "removeFinishHandleMsg");
        finishHandler.removeMessages(0);
    }

    /**
     * Both handlers lose their what-0 messages. ringHandler receives exactly such a message from
     * onRevThreadRingArrive.
     */
    protected void removeTTHandleMsg() {
        AppLogger.debug(TAG, "removeTTHandleMsg");
        ttHandler.removeMessages(0);
        ringHandler.removeMessages(0);
    }

    /**
     * Message 19 is posted from onEvent when a single call in endingState or makeFriendState gets
     * event 1.
     */
    public void sendSwitchMessage() {
        Message msg = new Message();
        msg.what = 19;
        workThread.handler.sendMessage(msg);
    }

    @Override
    public void onRevThreadNetChange() {
    	AppLogger.debug(TAG, "onRevThreadNetChange");
        // Under the guard, event 17 is raised when the friend account is logged in and 16 when it
        // is not.
        if (CallStateUtils.isCallPendingVideo()) {
            if (MessageInterface.isFriLoggedIn()) {
                onCallDateEvent(17);
            } else {
                onCallDateEvent(16);
            }
        } else {
        	AppLogger.error(TAG, "!CallPermission.hasPermissionChangeNetwork()");
        }
    }

    @Override
    public boolean isYinyuanCall() {
        return yinyuanCall;
    }

    @Override
    public String getLastDisplayName() {
        return lastDisplayName;
    }

    @Override
    public void release() {
        DataCenter.unregisterObserver(this);
        UIEventCenter.unregisterObserver(this);
        FriendDataNotifier.unRegisterObserver(this);
        if (sessionManager != null)
        {
            sessionManager.removeListener(this);
        }
        if (workThread != null) {
            workThread.stopLooper();
            workThread = null;
        }
    }

    /**
     * 子线程的通话网络错误状态
     */
    @Override
    public void onRevThreadNetEndCall(int nResult) {
        AppLogger.debug(TAG, "onRevThreadNetEndCall nResult = " + nResult);
        if (!CallStateUtils.isNotConnected()) {
            AppLogger.error(TAG, "!CallPermission.hasPermissionEndCall()");
            return;
        }
        netEndCall = true;
        if (displayMembers != null) {
            // A yinyuan call showing one member, or a type 0 call with two members (self plus
            // one), gets the failure text on the first screen entry before the state handles the
            // end.
            if (yinyuanCall && displayMembers.size() == 1) {
                ((CallEntry) displayMembers.get(0)).statusText = CallUtil
                        .getFriendCallCloseText(TTApp.appContext, nResult);
            }

            if (CallTypeManager.getCallType() == 0 && callMembers.size() == 2) {
                ((CallEntry) displayMembers.get(0)).statusText = CallUtil.getCallFailureText(TTApp.appContext, nResult);
            }

            currentState.onNetEndCall(nResult);

            onCallDateEvent(5);
        }
    }

    @Override
    public void addFan(long sndaId) {
        AppLogger.debug(TAG, "addFan sndaId = " + sndaId);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putLong("sndaId", sndaId);
        msg.what = 20;
        msg.setData(bundle);
        workThread.handler.sendMessage(msg);
    }

    /**
     * Uses message 9, the same as revCall, with call type 2 and a uid but no number.
     * onRevThreadRevCall then takes the non-zero type path and lists the getSelfImid id and the
     * uid.
     */
    public void revMakeFriendCall(long uid, boolean isYinyuan) {
    	AppLogger.debug(TAG, "revMakeFriendCall uid = " + uid + " bYinYuan = " + isYinyuan);
        Bundle data = new Bundle();
        Message msg = new Message();
        data.putLong("uid", uid);
        data.putInt("calltype", 2);
        msg.what = 9;
        msg.setData(data);
        workThread.handler.sendMessage(msg);
    }

    /**
     * 子线程的收到主叫的拨打事件
     *
     * @param msg
     */
    @Override
    public void onRevThreadRevCall(Message msg) {
        AppLogger.debug(TAG, "onRevThreadRevCall msg");
        Bundle data = msg.getData();
        String strNumber = data.getString("number");
        int callType = data.getInt("calltype", 0);

        // Accepted calls reset the lists, move to incomingState, raise 19, open the call activity,
        // start the log recorder and raise 15, in that order. The log recorder runs after the
        // lists are filled because it reads callMembers.
        if (CallStateUtils.isCallAvailableFor(strNumber, callType)) {
            AppLogger.debug(TAG, "onRevThreadRevCall hasPermissionRevCall()");
            initCallList();
            phoneNumber = strNumber;
            sndaId = data.getLong("uid", 0);

            CallTypeManager.setCallType(callType);
            // Type 0 lists self and the caller's contact. Other types list the getSelfImid id
            // and the uid, and only type 2 marks a yinyuan call.
            if (callType == 0) {
                addSelfToCallList();
                addContactToCallList(phoneNumber);
                yinyuanCall = false;
            } else {
                long lastid = MessageInterface.getSelfImid();
                addMemberById(lastid);
                addMemberById(sndaId);
                if (callType == 2)
                    yinyuanCall = true;
                else
                    yinyuanCall = false;
            }

            // 状态变为接到
            onRevThreadSetState(incomingState);

            // 刷新界面-----------------
            onCallDateEvent(19);

            RingPlayer.resetStates();

            ttUnavailable = false;

            Intent mIntent = new Intent();
            mIntent.setClass(TTApp.appContext, CallTypeManager
                    .getCallActivityClass());
            mIntent.setClassName(TTApp.appContext,
                    CallTypeManager.getCallActivityClassName());
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TTApp.appContext.startActivity(mIntent);
            startCallLogRecorder();
            onCallDateEvent(15);
        } else {

            // A rejected call is acknowledged and possibly refused on the server, and event 11 is
            // raised either way. When the number is null or no application context exists, only
            // the event is raised.
            long uid = data.getLong("uid", 0);
            AppLogger.debug(TAG, "!CallPermission.hasPermissionRevCall()");
            if (TTApp.appContext != null && strNumber != null) {
                long sndaId = DataUtil.phoneNumberToLong(strNumber);
                String strSelfNumber = AppPreferences.getInstance().getOwnNumber(
                        TTApp.appContext);
                boolean isTTCall = CallStateUtils
                        .isCallSupportedFor(strNumber, callType);
                if (SndaTTService.msgCenter != null) {
                    // For type 0, the caller's id is derived from the number, and the ack code is
                    // 33 when isCallSupportedFor holds and 17 when not. Other types acknowledge
                    // with code 0 and the uid from the message.
                    if (callType == 0) {
                        if (isTTCall) {
                            SndaTTService.msgCenter.InviteAck(callType,
                                    2,
                                    33, sndaId,
                                    DataUtil.phoneNumberToLong(strSelfNumber));
                        } else {
                            SndaTTService.msgCenter.InviteAck(callType,
                                    2,
                                    17, sndaId, DataUtil
                                    .phoneNumberToLong(strSelfNumber));
                        }
                    } else {
                        SndaTTService.msgCenter.InviteAck(callType,
                                2,
                                0, uid, DataUtil
                                .phoneNumberToLong(strSelfNumber));
                    }
                }
                // Blacklisted numbers, except on type 2 calls, are recorded as intercepted with
                // the current time as the account id, and a notification is shown. Otherwise, a
                // caller that is not a public user is refused with reason 0, or 27 when TT calls
                // are supported.
                if (callType != 2 && BlackListProvider
                        .isInBlackList(strNumber)) {
                    RawAccount account = new RawAccount();
                    account.accountName = strNumber;
                    account.accountId = System.currentTimeMillis();
                    BlackListProvider
                            .addInterceptList(
                                    TTApp.appContext, account);
                    CallNotifications
                            .showInterceptNotification(TTApp.appContext);
                } else if (SndaTTService.msgCenter != null && !UserInfoInterface
                        .isUserPublic(UserInfoInterface
                                .getUserInfoByAccount(strNumber))) {
                    // 不在阻黑名单内，判断是否支持
                    if (!isTTCall) {
                        SndaTTService.msgCenter.OnTalkRefuse(
                                callType, sndaId, 0);
                    } else {
                        SndaTTService.msgCenter.OnTalkRefuse(
                                callType, sndaId,
                                27);
                    }
                }
            }
            onCallDateEvent(11);
        }
    }

    @Override
    public void removeEventHandler(CallDateListener eventHandler) {
        AppLogger.debug(TAG, "removeEventHandler event = " + eventHandler);
        if (eventHandler != null && eventHandlers != null)
            eventHandlers.remove(eventHandler);
        else {
            AppLogger.debug(TAG, "unRegisterObserver event == null");
        }

    }

    @Override
    public void sendVoipCall(String strNumber) {
        AppLogger.debug(TAG, "sendVoipCall number = " + strNumber);
        Bundle data = new Bundle();
        Message msg = new Message();
        data.putString("number", strNumber);
        data.putInt("calltype", 1);
        msg.what = 1;
        msg.setData(data);
        workThread.handler.sendMessage(msg);
    }

    @Override
    public void setNeedSwitchSysCall(boolean bNeed) {
        AppLogger.debug(TAG, "setNeedSwitchSysCall bNeed = " + bNeed);
        needSwitchSysCall = bNeed;
    }

    @Override
    public void onRevThreadCheckNetStatus(int nNetStatus) {
        // Stores the status before event 8, so handlers reading getNetStatus during the event see
        // the new value.
        AppLogger.debug(TAG, "onRevThreadCheckNetStatus nNetStatus = " + nNetStatus);
        netStatus = nNetStatus;

        onCallDateEvent(8);
    }

    @Override
    public void onRevThreadMakeFriendYinyuan(Message msg) {
        AppLogger.debug(TAG, "onRevThreadMakeFriendYinyuan msg");
        if (CallStateUtils.isCallConnected()) {
            AppLogger.debug(TAG, "onRevThreadMakeFriendYinyuan hasPermissionSelectToCall()");
            initCallList();
            sndaId = msg.getData().getLong("uid", 0);

            yinyuanCall = true;
            CallTypeManager.setCallType(2);

            onRevThreadSetState(yinyuanState);

            RingPlayer.resetStates();

            ttUnavailable = false;
            // 启动
            Intent mIntent = new Intent();
            mIntent.setClass(TTApp.appContext, CallTypeManager
                    .getCallActivityClass());
            mIntent.setClassName(TTApp.appContext,
                    CallTypeManager.getCallActivityClassName());
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TTApp.appContext.startActivity(mIntent);
        }

    }

    @Override
    public void revCall(String strNumber) {
        AppLogger.debug(TAG, "revCall number = " + strNumber);
        Bundle data = new Bundle();
        Message msg = new Message();
        data.putString("number", strNumber);
        data.putInt("calltype", 0);
        msg.what = 9;
        msg.setData(data);
        workThread.handler.sendMessage(msg);
    }

    @Override
    public void setNeedSwitchNetwork(boolean bNeed) {
        AppLogger.debug(TAG, "setNeedSwitchNetwork bNeed = " + bNeed);
        needSwitchNetwork = bNeed;
    }

    @Override
    public boolean isIdleState() {
        return (currentState == idleState);
    }

    /**
     * 子线程中处理通话保持和恢复
     */
    @Override
    public void onRevThreadHoldSwitch(int nType) {
        AppLogger.debug(TAG, "onRevThreadHoldSwitch");
        if (nType == 1) {
            if (CallStateUtils.isHoldAllowed()) {
                getState().setHold(true);
                CallDataUtil.playWaitingRing();
            }
        } else if (nType == 2 && CallStateUtils.isResumeAllowed()) {
            getState().setHold(false);
            CallDataUtil.stopPlayRing();
            vibrator.vibrateShort();
        }
    }

    @Override
    public void onRevThreadMakeFriendMultiYinyuan(Message msg) {
        AppLogger.debug(TAG, "onRevThreadMakeFriendYinyuan msg");
        if (CallStateUtils.isCallConnected()) {
            AppLogger.debug(TAG, "onRevThreadMakeFriendMultiYinyuan hasPermissionSelectToCall()");
            initCallList();
            uids = msg.getData().getLongArray("uids");

            yinyuanCall = true;
            CallTypeManager.setCallType(2);

            onRevThreadSetState(multiFriendState);

            RingPlayer.resetStates();

            ttUnavailable = false;
            // 启动
            Intent mIntent = new Intent();
            mIntent.setClass(TTApp.appContext, CallTypeManager
                    .getCallActivityClass());
            mIntent.setClassName(TTApp.appContext,
                    CallTypeManager.getCallActivityClassName());
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TTApp.appContext.startActivity(mIntent);
        }

    }

    @Override
    public void onRevThreadRemovePeople(String strNumber) {
        AppLogger.debug(TAG, "onRevThreadRemovePeople strNumber = " + strNumber);
        if (!CallStateUtils.isCallOnHoldOnly()) {
            AppLogger.error(TAG, "!CallPermission.hasPermissionRemovePeople()");
            return;
        }

        long removeId = DataUtil.phoneNumberToLong(strNumber);
        long[] removeIds = new long[removeId != 0 ? 1 : 0];
        if (removeId != 0)
            removeIds[0] = removeId;

        if (removeIds.length > 0 && SndaTTService.msgCenter != null) {
            SndaTTService.msgCenter.EndTalk(CallTypeManager.getCallType(), removeIds);
        } else {
            currentState.hangUp();
        }
    }

    @Override
    public void setBusyEnd(boolean bBusy) {
        AppLogger.debug(TAG, "setBusyEnd bBusy = " + bBusy);
        busyEnd = bBusy;
    }

    @Override
    public boolean isDialingState() {
        return (currentState == dialingState);
    }

    @Override
    public void removeMessageFromThread(int what) {
        AppLogger.debug(TAG, "removeMessageFromThread what = " + what);
        workThread.handler.removeMessages(what);
    }

    @Override
    public void onRevThreadEndYinyuan(Message msg) {
        AppLogger.debug(TAG, "onRevThreadEndYinyuan");
        if (!CallStateUtils.isCallDialing()) {
            AppLogger.error(TAG, "!CallPermission.hasPermissionEndYinyuan()");
            return;
        }
        currentState.endYinyuan();
    }

    /**
     * onRevThreadMakeSysCall and onRevThreadMakeTTCall place the call directly from the work
     * thread through CallUtil and SystemUtils.
     */
    @Override
    public void onRevThreadMakeSysCall(String strNumber) {
        AppLogger.debug(TAG, "onRevThreadMakeSysCall strNumber = " + strNumber);
        CallUtil.makeSysCall(TTApp.appContext, strNumber);
    }

    @Override
    public void setNeedSwitchTTCall(boolean bNeed) {
        AppLogger.debug(TAG, "setNeedSwitchTTCall bNeed = " + bNeed);
        needSwitchTTCall = bNeed;
    }

    @Override
    public boolean isInCallState() {
        return (currentState == incomingState);
    }

    @Override
    public void setNeedVoipResult(int iError) {
        AppLogger.debug(TAG, "setNeedVoipResult iError = " + iError);
        voipResult = iError;
    }

    @Override
    public void onRevThreadEndAddFan(Message msg) {
        AppLogger.debug(TAG, "onRevThreadEndAddFan");
        onCallDateEvent(10);
        onRevThreadSetState(idleState);
    }

    @Override
    public void onRevThreadMakeTTCall(String strNumber) {
        AppLogger.debug(TAG, "onRevThreadMakeTTCall strNumber = " + strNumber);
        SystemUtils.callNumber(TTApp.appContext, strNumber);
    }

    @Override
    public void setNeedAddFan(boolean bNeed) {
        AppLogger.debug(TAG, "setNeedAddFan bNeed = " + bNeed);
        needAddFan = bNeed;
    }

    @Override
    public boolean isOutgoingState() {
        return (currentState == outgoingState);
    }

    @Override
    public void startMsgNotification(int eventId) {
        AppLogger.debug(TAG, "startMsgNotification");
        CallNotifications.showBackgroundNotification(
                TTApp.appContext, R.drawable.icon_tt, eventId);
    }

    @Override
    public void onRevThreadSwitchVoip(Message msg) {
        AppLogger.debug(TAG, "onRevThreadSwitchVoip");
        Intent mIntent = new Intent(TTApp.appContext,
                TongbaoActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TTApp.appContext.startActivity(mIntent);
    }

    @Override
    public void onRevThreadMakeVoipCall(String strNumber) {
        AppLogger.debug(TAG, "onRevThreadMakeVoipCall strNumber = " + strNumber);
    }

    @Override
    public void showBlackScreen(boolean bShow) {
        AppLogger.debug(TAG, "showBlackScreen bShow " + bShow);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean("bshow", bShow);
        msg.what = 12;
        msg.setData(bundle);
        workThread.handler.sendMessage(msg);
    }

    @Override
    public boolean isDelayCallState() {
        return (currentState == delayCallState);
    }

    @Override
    public void onRevThreadSwitchVoipCharge(Message msg) {
        AppLogger.debug(TAG, "onRevThreadSwitchVoipCharge");
        Intent mIntent = new Intent(TTApp.appContext,
                TongbaoActivity.class);
        mIntent.putExtra("RECHARGE", true);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TTApp.appContext.startActivity(mIntent);
    }

    @Override
    public void removePeople(String strNumber) {
        AppLogger.debug(TAG, "removePeople remove_number = " + strNumber);
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("number", strNumber);
        msg.what = 15;
        msg.setData(data);
        workThread.handler.sendMessage(msg);
    }

    @Override
    public void setNetEndCall(boolean bEnd) {
        netEndCall = bEnd;
    }

    @Override
    public boolean isMakeFriendState() {
        return (currentState == makeFriendState);
    }

    /**
     * 收到多人列表更新消息
     *
     * @param msg
     */
    @Override
    public void onRevThreadUpdateTalkList(Message msg) {
        AppLogger.debug(TAG, "onRevThreadUpdateTalkList");
        if (!CallStateUtils.isIdleStateAlt()) {
            AppLogger.error(TAG, "!CallPermission.hasPermissionUpdateTalkList()");
            return;
        }

        Bundle bundle = msg.getData();
        CallStatus[] localCallStatusArray = ((CallStatusHolder) bundle
                .getSerializable("talklist")).getCallStatuses();
        int count = bundle.getInt("count");
        AppLogger.debug(TAG, "onRevThreadUpdateTalkList count = " + count);

        if (count <= 1) {
            currentState.hangUp();
        } else {
            ArrayList tmpList = new ArrayList(callMembers);
            callMembers.clear();
            displayMembers.clear();
            String strSelfNumber = AppPreferences.getInstance()
                    .getOwnNumber((Context) null);

            for (int i = 0; i < count; i++) {
                CallStatus localCallStatus = localCallStatusArray[i];
                CallEntry user = new CallEntry();

                // The status is cast to a byte for mode. The number is the decimal text of userId,
                // so it matches contactMap keys only when the label has that same form.
                user.mode = (byte) localCallStatus.callStatus;
                user.number = String.valueOf(localCallStatus.userId);
                user.userId = localCallStatus.userId;
                ContactItem contactItem = (ContactItem) contactMap
                        .get(user.number);
                // Without a contactMap entry, an item is built from stored user info only when an
                // account id is found. Otherwise the entry's name ends up empty.
                if (contactItem == null) {
                    long userId = UserInfoInterface.getUserInfoByAccount(user.number);

                    if (userId != 0) {
                        contactItem = new ContactItem();
                        contactItem.flagState = new ReadFlag();
                        contactItem.flagState.enabled = false;
                        contactItem.contact = UserInfoInterface.getUserInfo(userId);
                    }
                }

                ContactInfo3 contact = DataCenter
                        .getContactByTelephone(user.number);

                if (contact != null) {
                    user.contactId = contact.contactId;
                    if (contactItem != null) {
                        contactItem.fallbackName = contact.displayName;
                    }
                }

                // 对方取来电号码为自己的，修改
                if (user.number != null) {
                    // An entry whose number equals the own number gets contactId -1, the id the
                    // type 0 and type 1 filter below uses to keep self off the screen.
                    if (user.number.equals(strSelfNumber)) {
                        user.contactId = -1;
                    }
                }

                if (contactItem != null) {
                    user.name = contactItem.getDisplayName();
                } else {
                    user.name = "";
                }

                /**
                 * 通知栏标题
                 */
                if (!yinyuanCall) {
                    // Overwritten for each member, so after the loop it holds the last member's
                    // status text. That last member is the one getLastDisplayName reports.
                    lastDisplayName = CallUtil.getCallStateText(
                            TTApp.appContext, user.mode, user.number);
                } else {
                    lastDisplayName = CallUtil.getFriendCallHint(
                            TTApp.appContext, user.mode);
                }
                user.statusText = lastDisplayName;

                if ((count == 2)
                        && (localCallStatus.callStatus == 23)) {
                    // For two members with status 23, this branch only logs and changes no state.
                    Log.d(
                            TAG,
                            "  mbSwitchSystemCall set to true");
                }

                if ((user.number != null)
                        && (user.number.equals(strSelfNumber))) {
                    // The own entry in mode 1 or 2 shows no status text.
                    if ((user.mode == 1)
                            || (user.mode == 2)) {
                        user.statusText = "";
                    }
                }

                callMembers.add(user);
                // For call types other than 0 and 1, the entry whose userId equals
                // MessageInterface.getSelfImid() is hidden, matching addMemberById. For types 0
                // and 1 the self entry is hidden by its contactId instead.
                if (CallTypeManager.getCallType() != 0
                        && CallTypeManager.getCallType() != 1) {
                    if (localCallStatus.userId != MessageInterface
                            .getSelfImid())
                    {
                        displayMembers.add(user);
                    }
                } else {
                    if (user.contactId != -1) {
                        displayMembers.add(user);
                    }
                }
            }

            // A short vibration marks that hasNewMember found a match between the old and the
            // rebuilt list.
            if (hasNewMember(tmpList)) {
                AppLogger.logAtLevel(TAG, "hasNewMember VIBRATE1", Log.VERBOSE);
                vibrator.vibrateShort();
            }

            // Only types 0 and 1 are sorted and padded. For other types displayMembers keeps the
            // server order without a null slot.
            if (CallTypeManager.getCallType() == 0
                    || CallTypeManager.getCallType() == 1) {
                displayCallList();
            }

            CallTypeManager.getDataProvider().onBatch(callMembers);

            // 刷新界面-----------------
            onCallDateEvent(1);
        }
    }

    @Override
    public void makeSysCall(String strNumber) {
        AppLogger.debug(TAG, "makeSysCall number = " + strNumber);
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("number", strNumber);
        msg.what = 16;
        msg.setData(data);
        workThread.handler.sendMessage(msg);

    }

    @Override
    public boolean isEndingState() {
        return (currentState == endingState);
    }

    @Override
    public void sendMessageToThread(Message msg) {
        AppLogger.debug(TAG, "sendMessageToThread what = " + msg.what);
        workThread.handler.sendMessage(msg);
    }

    @Override
    public void makeTTCall(String strNumber) {
        AppLogger.debug(TAG, "makeTTCall number = " + strNumber);
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("number", strNumber);
        msg.what = 27;
        msg.setData(data);
        workThread.handler.sendMessageDelayed(msg, 500);
    }

    @Override
    public boolean isHangUpState() {
        return (currentState == hangUpState);
    }

    @Override
    public boolean isAnswerState() {
        return (currentState == answerState);
    }

    @Override
    public boolean isDeclineState() {
        return (currentState == declineState);
    }

    @Override
    public boolean isSysCallState() {
        return (currentState == sysCallState);
    }

    @Override
    public boolean isVoipState() {
        return (currentState == voipState);
    }

    @Override
    public void notify(int eventId, int eventType, Object sourceSender) {
        switch (eventId) {
        case 1073745920:
            AppLogger.debug(TAG, " notify " + eventId);
            onNotifySysCallOut();
            break;
        case 1073745921:
            AppLogger.debug(TAG, " notify " + eventId);
            onNotifySysCallIn();
            break;
        case 1073745922: {
            AppLogger.debug(TAG, " notify " + eventId);
            Bundle bundle2 = ((Intent) sourceSender).getExtras();
            if (bundle2 != null) {
                handleNetCallChange(bundle2);
            }
            break;
        }
        case 1073745936: {
            AppLogger.debug(TAG, " notify " + eventId);
            Bundle bundle = ((Intent) sourceSender)
                    .getBundleExtra("tl");
            Bundle bundleTemp = ((Intent) sourceSender).getExtras();
            if (bundle != null && bundleTemp != null) {
                handleTalkListUpdate(bundle, bundleTemp);
            }
            break;
        }
        default:
            break;
        }
    }

    @Override
    public boolean isMultiFriendState() {
        return (currentState == multiFriendState);
    }

    /**
     * 当界面刷新的时候,将消息发送出去,但不会再进行状态机的变化.
     */
    @Override
    public void onCallDateEvent(int nEvent) {
        AppLogger.debug(TAG, "onCallDateEvent " + nEvent);
        if (eventHandlers != null) {
            synchronized (eventHandlers) {
                if (!eventHandlers.isEmpty()) {
                    for (CallDateListener c : eventHandlers) {
                        c.onCallDateEvent(nEvent);
                    }
                }
            }
        }
    }

    @Override
    public void onEvent(int eventId, int arg0, Object arg1) {
        switch (eventId) {
        case 1:
            if (isSingleCall()
                    && (isEndingState() || isMakeFriendState())) {
                sendSwitchMessage();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean isYinyuanState() {
        return (currentState == yinyuanState);
    }

    @Override
    public CallStateHolder getState() {
        return currentState;
    }

    @Override
    public CallStateHolder getIncomingState() {
        return incomingState;
    }

    @Override
    public CallStateHolder getAnswerState() {
        return answerState;
    }

    @Override
    public CallStateHolder getDeclineState() {
        return declineState;
    }

    @Override
    public ArrayList getCallMembers() {
        return callMembers;
    }

    @Override
    public ArrayList getDisplayMembers() {
        return displayMembers;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public long getSndaId() {
        return sndaId;
    }

    @Override
    public CallStateHolder getSysCallState() {
        return sysCallState;
    }

    @Override
    public CallStateHolder getVoipState() {
        return voipState;
    }

    /**
     * The end state handed out is the hangUpState holder.
     */
    @Override
    public CallStateHolder getEndState() {
        return hangUpState;
    }

    /**
     * Ends the talk on the server side and stops the connection checks; the state change that
     * follows decides what the screen shows.
     */
    @Override
    public void stopTalk() {
        AppLogger.debug(TAG, "stopTalk");
        stopCheckNetStatusTimer();
        CallDataUtil.stopPlayRing();
        stopSendCall();
    }

    /**
     * Drops the timers, pending prompts and the background notification of the previous call.
     */
    @Override
    public void resetCall() {
        AppLogger.debug(TAG, "resetCall");
        stopDelayCallTimer();
        stopCheckNetStatusTimer();
        removeTTHandleMsg();
        // initCallList does not touch contactMap, so this method and onRevThreadSendCall are the
        // only places it is emptied.
        contactMap.clear();
        CallNotifications.cancelBackgroundNotification(TTApp.appContext);
    }

}

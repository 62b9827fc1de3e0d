/*
 * Static hub that keeps the in-memory contact, friend and call-log caches and routes work between
 * callers and three helper threads: a database worker, a search worker and a friend-sync thread.
 * init creates these helpers and must run first, because most senders read dbHandlerHolder.handler
 * without checking the holder. A periodic caller drives onTimerTick. After incrementLoadCount has
 * been called twice, that tick queues the call-log, friend and contact loads on the database
 * handler. Results come back through onLoadContactList and the *MsgProcess methods, which pass
 * them to listeners registered with registerObserver through notifyDataChange. Config setters
 * write directly until data is ready, then post their writes to the database handler.
 */
package com.quararex.tt.dataprovider;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.call.CallNotifications;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.friend.dataprovider.DataChecker;
import com.quararex.tt.friendmsg.dataprovider.FriendMessageProvider;
import com.quararex.tt.group.db.GroupDbInterface;
import com.quararex.tt.group.db.GroupUris;
import com.quararex.tt.group.data.GroupChangeObserver;
import com.quararex.tt.groupcontact.GroupContactLoader;
import com.quararex.tt.crashlog.StepLogger;
import com.quararex.tt.makefriend.MakeFriendAccountFacade;
import com.quararex.tt.makefriend.MakeFriendYinyuanRequests;
import com.quararex.tt.friend.cache.AccountInfoProvider;
import com.quararex.tt.friend.cache.FriendListProvider;
import com.quararex.tt.friend.cache.UserInfoProvider;
import com.quararex.tt.friend.cache.YinyuanRecordProvider;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.dataprovider.MessageDataStore;
import com.quararex.tt.newmessage.dataprovider.MakeFriendUserListProvider;
import com.quararex.tt.newmessage.db.AccountWork;
import com.quararex.tt.newmessage.account.ConfigStore;
import com.quararex.tt.newmessage.logic.ContactsLoadedEvent;
import com.quararex.tt.newmessage.account.FavDao;
import com.quararex.tt.newmessage.account.LogoPicModule;
import com.quararex.tt.newmessage.account.ModuleLauncher;
import com.quararex.tt.newmessage.account.RemarkDao;
import com.quararex.tt.newmessage.account.UserInfoModule;
import com.quararex.tt.newmessage.account.UserPicModule;
import com.quararex.tt.packet.FriendStatus;
import com.quararex.tt.safepay.PayConfig;
import com.quararex.tt.adapter.FilterResult;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.service.SmsRegisterObserver;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.settings.NewMsgSettings;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.photo.StatisticsUtil;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.ContactSearchIndex;
import com.quararex.tt.util.LoginStateCleaner;
import com.quararex.tt.util.SystemUtils;
import com.quararex.tt.voip.VoipApi;
import com.quararex.tt.voip.VoipConfigStore;
import com.quararex.tt.weibo.api.PicCacheChecker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DataCenter {

    /**
     * Public and non-final, so other code can replace it. The lookups below check it for null and
     * fall back to empty results.
     */
    public static ContactListStore contactList = new ContactListStore();
    protected static FriendListManager friendList = new FriendListManager();    
    /**
     * Backs every call-count and call-log query below. This class only reads it; the loads queued
     * on the database handler fill it.
     */
    protected static CallLogList callLogCache = new CallLogList();
    
    
    /**
     * Stays null until init. Its handler receives every database message this class sends, and
     * most senders dereference it without checking the holder.
     */
    private static DBHandlerThread dbHandlerHolder = null;
    /**
     * Raw queue of DataChangeListener objects. registerObserver and unregisterObserver change it
     * without locking, while notifyDataChange walks it under its monitor.
     */
    private static ConcurrentLinkedQueue observers = new ConcurrentLinkedQueue();
    
    /**
     * Created in init. checkSynFriend, getSynFriendProgress, synFriend, onNetworkClose and
     * onStateChanged each skip their work while it is null.
     */
    private static FriendSyncThread synFriendThread = null;
    private static SearchThread searchHandlerHolder = null;
    
    /**
     * Set through setService. getNetworkFlags uses it as the preferences context, onTimerTick
     * builds a GroupContactLoader on it, and notifyStatusUpdate does nothing while it is null.
     */
    private static SndaTTService service = null;
    
    /**
     * Stays 2 until init overwrites it. loadContactListMsgProcess passes it on to
     * ContactProvider.getContactList.
     */
    private static int initMode = 2;
    
    private static boolean enabled = true;
    
    /**
     * tryFinishLoading starts the initial loads only once this reaches 2.
     */
    private static int loadCount = 0;
    
    private static ContentObserver contactObserver = null;
    private static CallLogObserver callLogObserver = null;
    /**
     * Both values are in seconds. With lastRefreshTime 100, a tick at 131 gives 31 > 30 and checks
     * the service connection; a tick at 130 does not.
     */
    public static int refreshInterval = 30;
    public static int lastRefreshTime = 0;
    /**
     * Stays false until tryFinishLoading succeeds. Until then, the config setters write straight
     * to their stores instead of posting to the database handler.
     */
    private static boolean dataReady = false;
    /**
     * Milliseconds that search messages wait before running. It is 0 until the first contact load
     * calls computeSearchDelay.
     */
    private static int searchDelay = 0;
    /**
     * Each load is posted with this 300 ms delay after removing any pending message of the same
     * code. Repeated requests inside that window therefore collapse into one load.
     */
    private static int dbDelay = 300; 
    /**
     * Seconds timestamp of the last third-party token check. Because it starts at 0, the first
     * logged-in check in refreshNewMessageCount always runs.
     */
    private static int lastSyncTime = 0;
    private static SmsRegisterObserver smsObserver = null;
    private static GroupChangeObserver groupObserver = null;
    
    /**
     * Set in onLoadContactList and not reset anywhere in this class.
     */
    private static boolean contactsLoaded;
    
    /**
     * Builds a bit mask: 1 when SIM contacts are displayed, 2 when phone contacts are displayed.
     * Both give 3, neither gives 0. service must already be set, since it is the preferences
     * context.
     */
    public static int getNetworkFlags() {
        boolean hasPhone = AppPreferences.getInstance().isPhoneContactsDisplay(service); 
        boolean hasSim = AppPreferences.getInstance().isSimContactsDisplay(service);
        int result = 0;
        if (hasSim) {
            result |= 1;
        }
        if (hasPhone) {
            result |= 2;
        }
        return result;
    }
    
    public static boolean isContactsLoaded() {
        return contactsLoaded;
    }
    
    /**
     * Hands the search index a fresh copy of the contacts, so later changes to contactList do not
     * reach the index until this or onLoadContactList runs again.
     */
    public static void cacheContacts(){
    	ContactSearchIndex.setContacts(contactList.copyContactList());
    }
    
    /**
     * The token is checked only after loadAllConfig. When the token is invalid, the config is
     * cleared, and the temporary config, key-number config, friend details and photos are still
     * loaded afterwards.
     */
    public static void loadConfig() {
        ConfigProvider.loadAllConfig(TTApp.appContext);
        if(!DataUtil.checkValidToken()){
            AppLogger.debug("DataCenter", "DataCenter LoadConfig invalidtoken");
            ConfigProvider.clearConfig(TTApp.appContext);
        }
        ConfigProvider.loadTmpConfig(TTApp.appContext);
        ConfigProvider.loadKeyNumberConfig(TTApp.appContext);
        FriendDetailsProvider.initFriendDetails(TTApp.appContext);
        PhotoProvider.loadPhotos(TTApp.appContext);
        MakeFriendAccountFacade.init();
        UserPicModule.getInstance().registerListeners();
        AppLogger.debug("DataCenter", "LoadConfig ");
    }
    
    public static void loadUserInfo() {
        ConfigProvider.savePreferToDb(TTApp.appContext);
    }
    
    public static void resetUserInfo() {
        ConfigProvider.clearData();
    }
    
    /**
     * One periodic tick. Until loading is finished, each tick retries tryFinishLoading. Once
     * dataReady turns true, it stays true, so the initial loads are queued only once. The
     * remaining steps run on every tick, whatever the load state.
     */
    public static void onTimerTick() {
        if(!dataReady){
            dataReady = tryFinishLoading();
        }
        ModuleLauncher.start();
        if(SndaTTService.msgCenter != null){
            SndaTTService.msgCenter.OnTimer();
        }
        int ts = DataUtil.currentTimeSeconds();
        // Rate-limits the service-connection check to once per refreshInterval. lastRefreshTime is
        // updated before the check runs.
        if(ts - lastRefreshTime > refreshInterval){
            lastRefreshTime = ts;
            SndaTTService.checkServiceConnection(TTApp.appContext);
        }
        ForegroundManager.checkIdleTimeout();
        
        SystemUtils.maybeShowPrompt(TTApp.appContext);
        
        SysCallRecorder.getInstance().checkToSubmitSysCallStatistic();
        
        LoginStateCleaner.checkLoginState();
        // While GroupContactLoader.shouldRefresh is false, every tick builds a new loader on
        // service and refreshes its memory.
        if(!GroupContactLoader.shouldRefresh) {
            new GroupContactLoader(service).refreshMemory();
        }
        DataChecker.runPeriodicCheck(); 
        
        NetworkUtil.init(TTApp.appContext);
        VoipApi.refreshIfStale();
        PicCacheChecker.runPeriodicCheck();
        MessageInterface.notifyNetworkChanged();
        refreshNewMessageCount();
        SnsFacade.syncAll();
        LoginStateCleaner.cleanLoginState();
        LogoPicModule.checkPic();
        LoginStateCleaner.finishLoginState();
    }
    
    /**
     * Logs and returns when init has not created the sync thread yet.
     */
    public static void checkSynFriend() {
        if(synFriendThread == null) {
            AppLogger.error("DataCenter", "checkSynFriend mSynFriendThread == null");
            return;
        }
        synFriendThread.checkSyncTimeout();   
    }
    
    /**
     * Reports 0 before init; otherwise it reports the sync thread's getSyncTime value.
     */
    public static long getSynFriendProgress() {
        return synFriendThread != null ? synFriendThread.getSyncTime() : 0L;
    }
    
    public static void refreshFriendStatus() {
        if(friendList != null){
            friendList.refreshOnlineStatus();
        }
    }
    
    
    /**
     * Only asks UserInfoInterface for a user-info refresh. onLoadContactList calls it right after
     * the friend list reloads its contacts.
     */
    public static void flushMessageQueue() {
        UserInfoInterface.requestUserInfoRefresh();
    }
    
    /**
     * Despite the method name, this registers only the group observer. notifyForDescendants is
     * false, so only changes to GROUP_INFO_URI itself are reported, not changes to its child URIs.
     */
    private static void registerContactObserver(){
        ContentResolver localContentResolver = TTApp.appContext.getContentResolver();
        groupObserver = GroupChangeObserver.getInstance();
        localContentResolver.registerContentObserver(GroupUris.GROUP_INFO_URI, false, groupObserver);
    }
    
    /**
     * notifyForDescendants is true, so changes under any path below the SMS root also reach the
     * observer.
     */
    private static void registerSmsObserver() {
        AppLogger.debug("DataCenter", "RegisterSMS()");
        ContentResolver localContentResolver = TTApp.appContext.getContentResolver();
        smsObserver = SmsRegisterObserver.getInstance();
        localContentResolver.registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
    }
    
    
    
    /**
     * new Handler() binds to the calling thread's Looper. This must therefore run on a thread that
     * has one, and the contact and call-log callbacks arrive on that thread.
     */
    private static void registerDataObservers(){
        ContentResolver localContentResolver = TTApp.appContext.getContentResolver();
        // both observers share one handler
        Handler observerHandler = new Handler();
        contactObserver = new ContactObserver(DataCenter.class, observerHandler);
        localContentResolver.registerContentObserver(ContactsContract.Data.CONTENT_URI, true, contactObserver);
        callLogObserver = new CallLogObserver(DataCenter.class, observerHandler);
        localContentResolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
    }
    
    /**
     * Posts code 23 after dbDelay, replacing any pending one, so a burst of requests produces a
     * single friend-list load.
     */
    private static void loadFriendList() {
        if(dbHandlerHolder.handler == null){
            AppLogger.error("DataCenter", "LoadFriendList m_Handler == null");
            return;
        }
        AppLogger.debug("DataCenter", "LoadFriendList ");
        Message loadFriendMessage = new Message();
        loadFriendMessage.what = 23;
        Handler dbHandler = dbHandlerHolder.handler;
        dbHandler.removeMessages(loadFriendMessage.what);
        dbHandler.sendMessageDelayed(loadFriendMessage, dbDelay);
    }
    
    /**
     * Sent at once and never coalesced, so every batch of operations reaches the worker. The
     * vector travels in the Bundle under "data0".
     */
    protected static void dbFriendOperation(Vector operations){
        if(dbHandlerHolder.handler == null || operations == null){
            AppLogger.error("DataCenter", "DBFriendOperation m_Handler == null || paramArrayList == null");
            return;
        }
        AppLogger.debug("DataCenter", "DBFriendOperation" + operations.size());
        Message operationMessage = new Message();
        Bundle messageData = new Bundle();
        operationMessage.what = 24;
        messageData.putSerializable("data0", operations);
        operationMessage.setData(messageData);
        dbHandlerHolder.handler.sendMessage(operationMessage);
    }
    
    
    /**
     * Uses the same code 24 and the same "data0" key as dbFriendOperation, so the worker handles
     * both messages alike.
     */
    protected static void dbUserTypeUpdate(Vector usersToUpdate){
        if(dbHandlerHolder.handler == null){
            AppLogger.error("DataCenter", "DBUpdateUserType ");
            return;
        }
         Message operationMessage = new Message();
         Bundle messageData = new Bundle();
         operationMessage.what = 24;
         messageData.putSerializable("data0", usersToUpdate);
         operationMessage.setData(messageData);
         dbHandlerHolder.handler.sendMessage(operationMessage);
    }
    
    /**
     * Code 25 carries no payload. onStateChanged sends it after marking every friend as needing
     * sync.
     */
    private static void dbUpdateSynStatus(){
        if(dbHandlerHolder.handler == null){
            AppLogger.error("DataCenter", "DBUpdateSynStatus m_Handler == null");
            return;
        }
        Message operationMessage = new Message();
        operationMessage.what = 25;
        dbHandlerHolder.handler.sendMessage(operationMessage);
    }
    
    
    /**
     * Throttles the token checks to once every 300 seconds while logged in. With lastSyncTime
     * 1000, a call at 1299 returns early; a call at 1300 runs and stores 1300.
     */
    private static void refreshNewMessageCount() {
        if(!MessageInterface.isFriLoggedIn()) {
            return;
        }
        int dts = DataUtil.currentTimeSeconds() - lastSyncTime;
        if(dts < 300) {
            return;
        }
        lastSyncTime = DataUtil.currentTimeSeconds();
        MessageInterface.checkThirdToken(1); 
        MessageInterface.checkThirdToken(2);
        MessageInterface.checkThirdToken(15);
    }
    
    // Starts the initial loads once incrementLoadCount() has been called twice.
    private static boolean tryFinishLoading(){
        // All three loads go to the same handler with the same delay, each posted slightly later.
        // The worker therefore receives them in this order: call log, friends, contacts.
        if(loadCount < 2){
            return false;
        }
        loadCallLogList(); 
        loadFriendList();
        loadContactList();
        MakeFriendYinyuanRequests.queryRecords();
        return true;
    }
    
    /**
     * synchronized so that increments from different threads are not lost.
     */
    public static synchronized void incrementLoadCount() {
        loadCount++;
    }
    
    /**
     * Returns the position that contactList gives for the sort key, or 0 when there is no contact
     * list. Every call logs at error level.
     */
    public static int getInitialIndex(char sortKey, boolean isContactKey) {
        int initialIndex = 0;
        if(contactList != null)
        {
            initialIndex = contactList.getLetterPosition(sortKey, isContactKey);
        }
        
        AppLogger.error("DataCenter", " getInitialIndex uIndex:" + initialIndex);
        
        return initialIndex;
    }
    
    /**
     * Returns 0 when the number cannot be converted to a long. Otherwise it returns the position
     * getIndexByPhoneId reports for that long, passed through DataUtil.intValueOf.
     */
    public static int getContactIdByTelephone(String phoneNumber) {
        int contactId = 0;
        if (contactList == null)
            return contactId;
        Long phoneId = DataUtil.phoneNumberToLong(phoneNumber);
        if (phoneId != null) {
            int position = contactList.getIndexByPhoneId(phoneId);
            contactId = DataUtil.intValueOf(Integer.valueOf(position));
        } else {
            AppLogger.debug("DataCenter", "GetContactIdByTelephone uFriendId == null");
        }
        return contactId;
    }
    
    /**
     * The argument goes to getContactInfo, the same lookup getContactByTelephone uses for a
     * number's long form. A miss returns a new empty ContactInfo3 rather than null.
     */
    public static ContactInfo3 getContactById(long contactId) {
        ContactInfo3 contactInfo;
        if(contactList == null){
            contactInfo = new ContactInfo3();
        } else {
            contactInfo = contactList.getContactInfo(contactId);
            if(contactInfo == null){
                contactInfo = new ContactInfo3();
            }
        }
        return contactInfo;
    }
    
    /**
     * Looks up by int contact id through findContactById. A miss yields an empty ContactInfo3, so
     * callers can read its fields without a null check.
     */
    public static ContactInfo3 getContactByContactId(int contactId) {
        ContactInfo3 result;
        if(contactList == null){
            result = new ContactInfo3();
        } else {
            result = contactList.findContactById(contactId);
            if(result == null){
                result = new ContactInfo3();    
            }
        }
        return result;
    }
    
    /**
     * Converts the number first. Both an unconvertible number and an unknown one give an empty
     * ContactInfo3.
     */
    public static ContactInfo3 getContactByTelephone(String telephone) {
        ContactInfo3 result;
        if(contactList == null){
            result = new ContactInfo3();
        } else {
            Long phoneId = DataUtil.phoneNumberToLong(telephone);
            if(phoneId != null) {
                result = contactList.getContactInfo(phoneId.longValue());
                if(result == null){
                    result = new ContactInfo3();
                }
            }
            else {
                AppLogger.debug("DataCenter", "GetContactIdByTelephone uFriendId == null");
                result = new ContactInfo3();
            }
        }
        return result;
    }
      
    /**
     * The argument is unboxed, so it must not be null. A missing contact or a missing display name
     * gives "".
     */
    public static String getNameByTelephone(Long uTelephone) {
        if(contactList == null) {
            AppLogger.error("DataCenter", "GetNameByTelephone mContactList == null");
            return "";
        }
        ContactInfo3 contactInfo = contactList.getContactInfo(uTelephone.longValue());
        return contactInfo != null && contactInfo.displayName != null ? contactInfo.displayName : "";
    }
    
    /**
     * Converts the number string first, then resolves it as getNameByTelephone does, with "" as
     * the fallback.
     */
    public static String getNameOfTelephone(String phoneNumber) {
        if(contactList == null) {
            AppLogger.error("DataCenter", "GetNameByTelephone mContactList == null");
            return "";
        }
        Long phoneId = DataUtil.phoneNumberToLong(phoneNumber);
        ContactInfo3 contactInfo = contactList.getContactInfo(phoneId.longValue());
        return contactInfo != null && contactInfo.displayName != null ? contactInfo.displayName : "";
    }
    
    /**
     * Falls back to the input itself. An unknown "12345" comes back as "12345", while a stored
     * contact returns its display name.
     */
    public static String getNameOrNumber(String phoneNumber) {
        if(contactList == null) {
            AppLogger.error("DataCenter", "GetNameByTelephoneEx mContactList == null");
            return phoneNumber;
        }
        Long phoneId = DataUtil.phoneNumberToLong(phoneNumber);
        ContactInfo3 contactInfo = contactList.getContactInfo(phoneId.longValue());
        return contactInfo != null && contactInfo.displayName != null ? contactInfo.displayName : phoneNumber;
    }
    
    public static String getDisplayNameByContactId(int contactId) {
        if(contactList == null) {
            AppLogger.debug("DataCenter", "GetDisplayNameByContactId mContactList == null");
            return "";
        }
        ContactInfo3 contactInfo = contactList.findContactById(contactId);
        return contactInfo != null && contactInfo.displayName != null ? contactInfo.displayName : "";
    }
    
    /**
     * Returns the contact's sortKey. A missing contact list, a missing contact or a null key all
     * give "".
     */
    public static String getPinYinByContactId(int contactId){
        String result = null;
        if(contactList == null){
            AppLogger.error("DataCenter", "GetPinYinByContactId mContactList == null");
        } else {
            ContactInfo3 contactInfo = contactList.findContactById(contactId);
            if(contactInfo != null) {
                result = contactInfo.sortKey;
            }
        }
        return result == null ? "" : result;
    }
    
    /**
     * Joins the names for a ";"-separated number list. Empty parts are skipped, and the owner's
     * own number becomes the R.string.me text. For "123;;456" where 456 is the owner, the builder
     * holds ";123;" followed by the me text, and the leading ";" is dropped before returning.
     */
    public static String getDisplayNames(Context context, String telephones){
        if(context == null || telephones == null) {
            return "";
        }
        if(TextUtils.isEmpty(telephones)){
            return "";
        }
        StringBuilder result = new StringBuilder();
        String[] parts = telephones.split(";");
        for(String part : parts){
            if(part.length() > 0){
                result.append(";");
                if(SystemUtils.isSamePhoneNumber(part)){
                    result.append(context.getString(R.string.me));
                } else {
                    String name = getNameOrNumber(part);
                    result.append(name);
                }
            }
        }
        return result.length() > 0 ? result.substring(1) : "";
    }
    
    /**
     * Returns the friend list's getFriendStatus value for the number, or 0 with no friend list.
     * The argument must not be null.
     */
    public static int getFriendIndexById(Long uTelephone) {
        return friendList == null ? 0 : friendList.getFriendStatus(uTelephone.longValue());
    }
    
    public static int getFriendIndexByTelephone(String phoneNumber) {
        if(friendList == null) {
            return 0;
        }
        Long friendId = DataUtil.phoneNumberToLong(phoneNumber);
        return friendList.getFriendStatus(friendId.longValue());
    }
    
    /**
     * Returns the byte from getFriendFlag, which is a different lookup from getFriendStatus, or 0
     * with no friend list.
     */
    public static byte getFriendStatus(String phoneNumber) {
        if(friendList == null) {
            return 0;
        }
        Long friendId = DataUtil.phoneNumberToLong(phoneNumber);
        return friendList.getFriendFlag(friendId.longValue());
    }
    
    /**
     * Folds the friend status of every phone of the contact into one value through
     * getCountByNumbers.
     */
    public static int getFriendStatusByContactId(int contactId) {
        int flag = 0;
        ContactInfo3 contactInfo = getContactByContactId(contactId);
        if(contactInfo != null) {
            flag = getCountByNumbers(contactInfo.phones);
        }
        return flag;
    }
    
    /**
     * Never returns null: a missing contact list or phone list yields an empty list.
     */
    public static ArrayList getTelephonesByContactId(int contactId){
        ArrayList<NamedEntry> result;
        if(contactList == null) {
            AppLogger.debug("DataCenter", "GetTelephonesByContactId mContactList == null");
            return new ArrayList(0);
        }
        result = contactList.getPhoneList(contactId);
        if(result == null){
            result = new ArrayList(0);
        }
        return result;
    }
    
    public static void setSmsText(String dialog, String uif) {
        CustomUserHelper.setOwnerInfo(dialog, uif);
    }
    
    /**
     * Starts at 0 and folds each phone's friend status into the running value with
     * DataUtil.resolveMode. Entries whose label is null are skipped, and a null list or missing
     * friend list gives 0.
     */
    public static int getCountByNumbers(ArrayList phoneNumbers) {
        int flag = 0;
        if(friendList == null || phoneNumbers == null) {
            return flag;
        }
        
        for(int i=0; i<phoneNumbers.size(); i++) {
            String phoneNumber = ((NamedEntry)phoneNumbers.get(i)).label;
            if(phoneNumber != null)
            {
                Long friendId = DataUtil.phoneNumberToLong(phoneNumber);
                int status = friendList.getFriendStatus(friendId.longValue());
                flag = DataUtil.resolveMode(flag, status);
            }
        }
        
        return flag;
    }
    
    /**
     * Must run on a thread with a Looper, because registerDataObservers creates a Handler on the
     * calling thread.
     */
    public static void registerAllObservers() {
        registerDataObservers();
        registerSmsObserver();
        registerContactObserver();
    }
    
    /**
     * Debounces typing. Each call drops the pending code-21 message and posts the new keyword
     * after searchDelay. With 800 contacts the delay is 200 ms, so typing "a" then "ab" within
     * that time searches only "ab". Requires init, because searchHandlerHolder is dereferenced
     * directly.
     */
    public static void searchContactList(String tag){
        if(tag == null) {
            AppLogger.debug("DataCenter", "SearchContactList strKeyWord == null");
        } else {
            AppLogger.debug("DataCenter", "SearchContactList "+tag);
            Message searchMessage = new Message();
            Bundle messageData = new Bundle();
            searchMessage.what = 21;
            messageData.putSerializable("data0", tag);
            searchMessage.setData(messageData);
            searchHandlerHolder.handler.removeMessages(searchMessage.what);
            searchHandlerHolder.handler.sendMessageDelayed(searchMessage, searchDelay);
            AppLogger.debug("DataCenter", "SearchContactList "+tag);
        }
    }
    
    /**
     * Same debounce as searchContactList, on code 22. The number is sent under "data0".
     */
    public static void searchTelNumber(String phoneNumber){
        if(phoneNumber == null){
            AppLogger.debug("DataCenter", "SearchTelNumber strKeyWord == null");
        }else{
            AppLogger.debug("DataCenter", "SearchTelNumber "+ "strTelNumber:" + phoneNumber);
            Message serachMessage = new Message();
            Bundle messageData = new Bundle();
            serachMessage.what = 22;
            messageData.putSerializable("data0", phoneNumber);
            serachMessage.setData(messageData);
            searchHandlerHolder.handler.removeMessages(serachMessage.what);
            searchHandlerHolder.handler.sendMessageDelayed(serachMessage, searchDelay);
            AppLogger.debug("DataCenter", "SearchTelNumber "+ phoneNumber);
        }
    }
    
    /**
     * true means a call window covers the activity, so it is reported as paused; false reports a
     * resume with the given activity.
     */
    public static void handleCallWindow(Activity activity, boolean hasWindow) {
        if(hasWindow) {
            ForegroundManager.onActivityPause();
        } else {
            ForegroundManager.onActivityResume(activity);
        }
    }
    
    
    /**
     * Creates the three helper threads before anything posts to them. The search thread and
     * database worker are then started, so their handlers exist before onTimerTick queues the
     * initial loads. loadMode is kept for the contact load.
     */
    public static void init(int loadMode){
        AppLogger.debug("DataCenter", "Init " + loadMode);
        initMode = loadMode;
        synFriendThread = new FriendSyncThread();
        dbHandlerHolder = new DBHandlerThread();
        searchHandlerHolder = new SearchThread();
        CustomUserList.addAojiUser();
        DataSyncManager.start();
        clearCache();
        if(searchHandlerHolder != null){
            searchHandlerHolder.restart();
        }
        if(dbHandlerHolder != null){
            dbHandlerHolder.startWorker();
        }
        if(StepLogger.sender != null) {
            StepLogger.sender.ensureStarted();
        }
        if(StatisticsUtil.thread != null){
            StatisticsUtil.registerScreenReceiver();
            StatisticsUtil.thread.startThread();
        }
        if(contactList != null){
            contactList.init(1);
        }
        new GroupContactLoader(TTApp.appContext).start();
        if(friendList != null){
            friendList.refresh();
        }
        VoipApi.loadConfig();
        ContactSearchIndex.init(1000);
    }
    
    /**
     * Before dataReady, or without a handler, the value is written synchronously to
     * VoipConfigStore. Afterwards it is posted as code 97 with valuetype 1, the int type; the
     * long, string and boolean setters use 2, 3 and 4.
     */
    public static void setIntConfigDelayed(int configId, int value) {
        if (dbHandlerHolder.handler == null || !dataReady) {
            VoipConfigStore
                    .setConfigValue(configId, false, value, 0L, null);
        } else {
            Handler dataWriter = dbHandlerHolder.handler;
            Message configMessage = new Message();
            Bundle configValue = new Bundle();
            configMessage.what = 97;
            configValue.putInt("key", configId);
            configValue.putSerializable("valuetype", Integer.valueOf(1));
            configValue.putSerializable("value", value);
            configMessage.setData(configValue);
            dataWriter.sendMessage(configMessage);
        }
    }
    
    /**
     * Same pattern as setIntConfigDelayed, but the direct path writes to ConfigProvider and the
     * posted message uses code 50 instead of 97.
     */
    public static void setIntConfig(int configId, int value){
        if (dbHandlerHolder.handler == null || !dataReady) {
            ConfigProvider.setConfigValue(configId, false, value, 0L, null);
        } else {
            Handler dataWriter = dbHandlerHolder.handler;
            Message configMessage = new Message();
            Bundle configValue = new Bundle();
            configMessage.what = 50;
            configValue.putInt("key", configId);
            configValue.putSerializable("valuetype", Integer.valueOf(1));
            configValue.putSerializable("value", value);
            configMessage.setData(configValue);
            dataWriter.sendMessage(configMessage);
        }
    }
    
    /**
     * Long values travel with valuetype 2. On the direct path the int slot is 0 and the long slot
     * carries the value.
     */
    public static void setLongConfig(int configId, long value){
        if (dbHandlerHolder.handler == null || !dataReady) {
            ConfigProvider.setConfigValue(configId, false, 0, value, null);
        } else {
            Handler dataWriter = dbHandlerHolder.handler;
            Message configMessage = new Message();
            Bundle configValue = new Bundle();
            configMessage.what = 50;
            configValue.putInt("key", configId);
            configValue.putSerializable("valuetype", Integer.valueOf(2));
            configValue.putSerializable("value", value);
            configMessage.setData(configValue);
            dataWriter.sendMessage(configMessage);
        }
    }
    
    /**
     * Boolean variant of the code-97 path. On the direct path the value takes the boolean slot of
     * VoipConfigStore.setConfigValue.
     */
    public static void setBooleanConfigDelayed(int configId, boolean value){
        if (dbHandlerHolder.handler == null || !dataReady) {
            VoipConfigStore.setConfigValue(configId, value, 0, 0L, null);
        } else {
            Handler dataWriter = dbHandlerHolder.handler;
            Message configMessage = new Message();
            Bundle configValue = new Bundle();
            configMessage.what = 97;
            configValue.putInt("key", configId);
            configValue.putSerializable("valuetype", Integer.valueOf(4));
            configValue.putSerializable("value", value);
            configMessage.setData(configValue);
            dataWriter.sendMessage(configMessage);
        }
    }
    
    /**
     * Boolean variant of the code-50 path. On the direct path the value takes the boolean slot of
     * ConfigProvider.setConfigValue.
     */
    public static void setBooleanConfig(int configId, boolean value){
        if (dbHandlerHolder.handler == null || !dataReady) {
            ConfigProvider.setConfigValue(configId, value, 0, 0L, null);
        } else {
            Handler dataWriter = dbHandlerHolder.handler;
            Message configMessage = new Message();
            Bundle configValue = new Bundle();
            configMessage.what = 50;
            configValue.putInt("key", configId);
            configValue.putSerializable("valuetype", Integer.valueOf(4));
            configValue.putSerializable("value", value);
            configMessage.setData(configValue);
            dataWriter.sendMessage(configMessage);
        }
    }
    
    /**
     * A null string also takes the direct VoipConfigStore path, so only non-null values are put
     * into a Bundle.
     */
    public static void setStringConfigDelayed(int configId, String value){
        if (dbHandlerHolder.handler == null || value == null || !dataReady) {
            VoipConfigStore.setConfigValue(configId, false, 0, 0L, value);
        } else {
            Handler dataWriter = dbHandlerHolder.handler;
            Message configMessage = new Message();
            Bundle configValue = new Bundle();
            configMessage.what = 97;
            configValue.putInt("key", configId);
            configValue.putSerializable("valuetype", Integer.valueOf(3));
            configValue.putSerializable("value", value);
            configMessage.setData(configValue);
            dataWriter.sendMessage(configMessage);
        }
    }
    
    /**
     * As setStringConfigDelayed, but a null or early value goes straight to ConfigProvider, and
     * later values are posted as code 50.
     */
    public static void setStringConfig(int configId, String value){
        if (dbHandlerHolder.handler == null || value == null || !dataReady) {
            ConfigProvider.setConfigValue(configId, false, 0, 0L, value);
        } else {
            Handler dataWriter = dbHandlerHolder.handler;
            Message configMessage = new Message();
            Bundle configValue = new Bundle();
            configMessage.what = 50;
            configValue.putInt("key", configId);
            configValue.putSerializable("valuetype", Integer.valueOf(3));
            configValue.putSerializable("value", value);
            configMessage.setData(configValue);
            dataWriter.sendMessage(configMessage);
        }
    }
    
    /**
     * Calls every listener on the notifying thread. Holding the queue's monitor makes concurrent
     * notifications run one after another. registerObserver and unregisterObserver do not take
     * that monitor, and the queue's weakly consistent iterator tolerates their changes during the
     * loop. The type codes used in this class are 1, 2, 3, 5 and 45, each sent by the method that
     * produces that data.
     */
    public static void notifyDataChange(int type, int subType, Object data) {
        if(observers != null) {
            synchronized(observers) {
                if(!observers.isEmpty()) {
                    Iterator itr = observers.iterator();
                    while(itr.hasNext()) { 
                        DataChangeListener listener = (DataChangeListener)itr.next();
                        listener.OnDataChange(type, subType, data);
                    }
                }
            }
        }
    }
    
    /**
     * Wipes the friend, message, account, group, chat, settings, favourite and remark stores one
     * after another, so the next login starts without any earlier account's data.
     */
    public static void clearData() {
        AppLogger.debug("DataCenter", " ClearData ");
        FriendProvider.clearFriends(TTApp.appContext);
        FriendDetailsProvider.clearAll(TTApp.appContext);
        UserInfoProvider.clearAll();
        FriendListProvider.clearAll();
        YinyuanRecordProvider.clearAll();
        AccountInfoProvider.clearAccountInfo();
        FriendMessageProvider.clearMessages();
        AccountWork.clearAccountInfo();
        MessageInterface.clearCache();
        MakeFriendUserListProvider.clearAll();
        MessageDataStore.clear();
        UserInfoModule.getInstance().resetTelContactIMidFlag();
        ConfigStore.clearAll();
        ConfigStore.setLastRegTelnum(DataUtil.phoneNumberToLong(AppPreferences.getInstance().getOwnNumber(TTApp.appContext)));
        // Clears the own number and its registered mark, stored and in memory: after the line above,
        // which reads the number.
        AppPreferences.getInstance().clearPreferences(TTApp.appContext);
        PayConfig.getInstance().clearConfig(TTApp.appContext);
        GroupDbInterface.resetAll();
        ChatInfoInvoke.resetChatState();
        NewMsgSettings.getInstance().clearCache();
        FriendSettings.getInstance().clearCache();
        FavDao.clear();
        RemarkDao.clearRemarks();
    }
    
    /**
     * Passes the value on to ConfigProvider.updateVersion.
     */
    public static void setUserMode(int configValue) {
        ConfigProvider.updateVersion(TTApp.appContext, configValue);
    }
    
    public static void updatePreferences() {
        ConfigProvider.loadAllConfig(TTApp.appContext);
    }
    
    /**
     * Lowercases the keyword, queries the search index, and delivers the matching vector to
     * listeners as type 1.
     */
    protected static void processContactSearch(String searchTag){
        if(searchTag == null || contactList == null){
            AppLogger.error("DataCenter", "SearchContactListMsgProcess strKeyWord == null");
            return;
        }
        String strKeyWord = searchTag.toLowerCase();
        Vector localArrayList = ContactSearchIndex.search(strKeyWord);
        AppLogger.debug("DataCenter", "localArrayList size is " + localArrayList.size());
        AppLogger.debug("DataCenter", "SearchContactListMsgProcess strKeyWord:" + strKeyWord + " localArrayList:" + localArrayList.size());
        notifyDataChange(1, 0, localArrayList);
    }
    
    /**
     * Prepares the index with the lowercased number and takes its FilterResult. The keyword on
     * that result is replaced by what NetWork.GetCityRealTime returns for the number, and the
     * result is sent as type 3.
     */
    protected static void processTelSearch(String phoneNumber){
        if(phoneNumber == null || contactList == null){
            AppLogger.error("DataCenter", "SearchTelNumberMsgProcess strTelNumber == null");
            return;
        }
        String searchKey = phoneNumber.toLowerCase();
        ContactSearchIndex.prepareKeyword(searchKey);
        FilterResult result = ContactSearchIndex.getSearchResult();
        phoneNumber = NetWork.GetCityRealTime(searchKey);
        result.setKeyword(phoneNumber);
        notifyDataChange(3, 0, result);
    }
    
    /**
     * Loads the friend list through ContactProvider, then asks the service, if one is set, to
     * refresh its status UI.
     */
    protected static void loadFriendListMsgProcess() {
        if(TTApp.appContext == null || contactList == null){
            AppLogger.error("DataCenter", "LoadContactList null");
            return;
        }
        ContactProvider.loadFriendList(TTApp.appContext);
        AppLogger.debug("DataCenter", "LoadFriendListMsgProcess ");
        notifyStatusUpdate();
    }
    
    /**
     * Returns 0 for number 0 or with no friend list; otherwise the friend list's getFriendType
     * value.
     */
    public static int getFriendSortIndex(long uTelephone){
        int result = 0;
        if(friendList != null && uTelephone != 0){
            result = friendList.getFriendType(uTelephone);
        }
        return result;
    }
    
    /**
     * Rebuilds the contact list's alternative letter index from a list of phone ids.
     */
    public static void updateContactList(ArrayList phoneIds){
        contactList.rebuildAltLetterIndexFromIds(phoneIds);
    }
    
    /**
     * Rebuilds the same alternative letter index from contact objects instead of ids.
     */
    public static void updateContacts(Vector contacts){
        contactList.rebuildAltLetterIndex(contacts);
    }  
    
    /**
     * Applies one friend status change. It logs and returns when there is no friend list.
     */
    public static void updateFriendStatus(FriendStatus changedStatus){
         if(friendList == null){
             AppLogger.debug("DataCenter", "updateFriStatus mFriendList == null");
             return;
         }
         friendList.applyStatusUpdate(changedStatus);
    }
    
    /**
     * Applies each status to the friend list one by one, then passes the whole vector to
     * updateSynStatus.
     */
    public static void updateFriendSynStatus(Vector states){
        if(friendList == null || states == null){
            AppLogger.debug("DataCenter", "updateFriSynStatus mFriendList == null");
            return;
        }
        for(int idx = 0; idx < states.size(); idx++){
            FriendStatus currentStatus = (FriendStatus)states.get(idx);
            friendList.applyStatusUpdate(currentStatus);
        }
        friendList.updateSynStatus(states);
    }
    

    public static void setService(SndaTTService msgService){
        service = msgService;
    }    

    /**
     * Reloads contacts through ContactProvider, using the mode given to init.
     */
    protected static void loadContactListMsgProcess(){
        AppLogger.debug("DataCenter", "LoadContactListMsgProcess");
        if(TTApp.appContext != null && contactList != null){
            ContactProvider.getContactList(initMode, TTApp.appContext);
        }
        else {
            AppLogger.error("DataCenter", "LoadContactList null");
        }
    }
    
 
    /**
     * Scales the search debounce with the contact count: 500 gives 100 ms, 501 to 1000 give 200
     * ms, and 1001 or more give 400 ms.
     */
    private static void computeSearchDelay(int contactSize) {
        if(contactSize <= 500) {
            searchDelay = 100;
        } else if(contactSize <= 1000) {
            searchDelay = 200;
        } else {
            searchDelay = 400;
        }
    }
    
    /**
     * Runs after a contact reload. The friend list reloads its contacts before listeners hear of
     * the new list. The same copy then feeds the type-2 notification, the search delay and the
     * search index. The call log is re-queued and a friend sync is signalled. The
     * ContactsLoadedEvent is posted last, after contactsLoaded is already true.
     */
    protected static void onLoadContactList() {
        AppLogger.debug("DataCenter", "OnLoadContactList");
        if (friendList != null) {
            friendList.reloadContacts();
            flushMessageQueue();
        }
        contactsLoaded = true;
        // The phone book that the detail screens read follows the same reload.
        ContactDataManager.load();
        Vector contacts = contactList.copyContactList();
        notifyDataChange(2, 0, contacts);
        onCallLogDataChange();
        synFriend();
        FrequentContact.pushFrequentContacts();
        if (contacts != null) {
            computeSearchDelay(contacts.size());
        }
        ContactSearchIndex.setContacts(contacts);
        UserInfoInterface.requestUserInfoType(1000);
        EventBus.getDefault().post(new ContactsLoadedEvent());
    }
    
    
      
    /**
     * Coalesced like the other loads: any pending code-37 message is removed, and a new one is
     * posted after dbDelay.
     */
    protected static void loadCallLogList(){
        if(dbHandlerHolder.handler == null){
            AppLogger.debug("DataCenter", "LoadCallLogList m_DBHandlerMsg.m_Handler == null");
            return;
        }
        dbHandlerHolder.handler.removeMessages(37);
        Message loadCallLogMessage = new Message();
        Bundle messageData = new Bundle();
        loadCallLogMessage.what = 37;
        loadCallLogMessage.setData(messageData);
        Handler dbHandler = dbHandlerHolder.handler;
        dbHandler.removeMessages(loadCallLogMessage.what);
        dbHandler.sendMessageDelayed(loadCallLogMessage, dbDelay);
    }
    
    /**
     * The only sender here that also checks the holder itself for null, so it is harmless before
     * init.
     */
    public static void updateMissedCall()
    {
        if(dbHandlerHolder == null || dbHandlerHolder.handler == null){
            AppLogger.debug("DataCenter", "updateMissedCall m_DBHandlerMsg.m_Handler == null");
            return;
        }
        Message messageObject = new Message();
        Bundle messageData = new Bundle();
        messageObject.what = 85;
        messageObject.setData(messageData);
        dbHandlerHolder.handler.removeMessages(messageObject.what);
        dbHandlerHolder.handler.sendMessageDelayed(messageObject, dbDelay);
    }
    
    /**
     * Code 41 is coalesced, so several clear requests within dbDelay run once.
     */
    public static void clearCallLog()
    {
        if(dbHandlerHolder.handler == null){
            AppLogger.debug("DataCenter", "clearCallLog m_DBHandlerMsg.m_Handler == null");
            return;
        }
        Message messageObject = new Message();
        Bundle messageData = new Bundle();
        messageObject.what = 41;
        messageObject.setData(messageData);
        dbHandlerHolder.handler.removeMessages(41);
        dbHandlerHolder.handler.sendMessageDelayed(messageObject, dbDelay);
    }
    
    /**
     * Not coalesced, so every deletion reaches the worker. The type goes in "data0" and the id in
     * "data1". The id is unboxed, so it must not be null.
     */
    public static void deleteCallLog(int callType, Long calllogId) {
        if(dbHandlerHolder.handler == null){
            AppLogger.debug("DataCenter", "deleteCallLog uCallType:" + callType + " uCallId:" + calllogId);
            return;
        }
        Message messageObject = new Message();
        Bundle messageData = new Bundle();
        messageObject.what = 34;
        messageData.putInt("data0", callType);
        messageData.putLong("data1", calllogId);
        messageObject.setData(messageData);
        dbHandlerHolder.handler.sendMessage(messageObject);
    }
    
    /**
     * Wraps the number in a NamedEntry so the code-36 message matches the one
     * deleteCallLogsByContactId sends for each phone entry.
     */
    public static void deleteCallLogByNumber(int callType, String phoneNumber){
        AppLogger.debug("DataCenter", "deleteSomeOneCallLog uCallType:" + callType + " strNumber:" + phoneNumber);
        if (phoneNumber == null)
            return;
        Message messageObject = new Message();
        Bundle messageData = new Bundle();
        messageObject.what = 36;
        NamedEntry phoneInfo = new NamedEntry();
        phoneInfo.label = phoneNumber;
        messageData.putSerializable("data0", phoneInfo);
        messageObject.setData(messageData);
        dbHandlerHolder.handler.sendMessage(messageObject);
    }
    
    /**
     * Refreshes the owner's own entry in CustomUserList. refreshAccount does the same.
     */
    public static void clearCache(){
        CustomUserList.updateOwnerInfo();
    }
    
    public static void refreshAccount(){
        CustomUserList.updateOwnerInfo();
    }
    
    protected static void synFriend(){
        if(synFriendThread == null) {
            AppLogger.error("DataCenter", "SynFriend mSynFriendThread == null");
            return;
        }
        // A contact load is a notification: SyncThread's checkSynFriend runs the round once the
        // messages are ready, and only a notified round compares the contacts.
        synFriendThread.notifySync();
    }
    
    /**
     * Empty: single-status updates are not written anywhere from here.
     */
    public static void dbUpdateSingleFriend(FriendStatus singleStatus){
    }
    
    /**
     * Writes a record only when its number belongs to a known contact, or equals CallCenter's
     * pending number as a string. Both paths clear the pending number, so it can match only the
     * next record. Example: groupId 12345, which is not in contacts while the pending number is
     * "12345", is still posted as code 33.
     */
    public static void writeCallLog(GroupRecord theValue) {
        if(theValue == null || (
                getContactIndex(theValue.groupId) == 0 && 
                !(theValue.groupId + "").equals(CallCenter.getPendingNumber()))){
            AppLogger.error("DataCenter", "writeTTCallLogList writeTTCallLogList == null");
            CallCenter.setPendingNumber(null);
            return;
        }
        CallCenter.setPendingNumber(null);
        Message localMessage = new Message();
        Bundle localBundle = new Bundle();
        localMessage.what = 33;
        localBundle.putSerializable("data0", theValue);
        localMessage.setData(localBundle);
        dbHandlerHolder.handler.sendMessage(localMessage);
    }
    
    /**
     * Returns 0 for a null id or no contact list. writeCallLog reads 0 as "not a contact".
     */
    public static int getContactIndex(Long friendId){
        int result = 0;
        if(contactList != null && friendId != null){
            result = contactList.getIndexByPhoneId(friendId);
        }
        return result;
    }
    
    /**
     * The queue does not check for duplicates, so registering one listener twice gives it two
     * callbacks per notification.
     */
    public static void registerObserver(DataChangeListener dataObserver){
        if(observers != null && dataObserver != null) {
            observers.add(dataObserver);
            return;
        }
        AppLogger.error("DataCenter", "RegisterObserver mNotifyObservers == null");
    }
    
    /**
     * remove drops only one occurrence of the listener.
     */
    public static void unregisterObserver(DataChangeListener dataObserver) {
        if(observers != null && dataObserver != null) {
            observers.remove(dataObserver);
            return;
        }
        AppLogger.debug("DataCenter", "unRegisterObserver mNotifyObservers == null");
    }
    
    /**
     * Does nothing until setService has supplied a service.
     */
    protected static void notifyStatusUpdate() {
        if(service != null){
            service.updateStatusUI();
        }
    }
    
    /**
     * Re-queues the coalesced call-log load instead of reloading inline.
     */
    protected static void onCallLogDataChange() {
        AppLogger.debug("DataCenter", "OnCallLogDataChange");
        loadCallLogList();
    }
    
    /**
     * Sends one code-36 message per phone entry that has a label, passing the entry itself under
     * "data0".
     */
    public static void deleteCallLogsByContactId(int uContactId)
    {
        ArrayList<NamedEntry> localArrayList = contactList.getPhoneList(uContactId);
        if((localArrayList != null) && (localArrayList.size() != 0))
        {
            int uCount = localArrayList.size();
            for (int i = 0; i < uCount; i++) {
                NamedEntry phoneInfo = localArrayList.get(i);
                String phoneNumber = phoneInfo.label;
                if (phoneNumber != null) {
                    AppLogger.debug("DataCenter", "deleteCallLog mStrPhoneNumber:" + phoneNumber);
                    Message messageObject = new Message();
                    Bundle messageData = new Bundle();
                    messageObject.what = 36;
                    messageData.putSerializable("data0", phoneInfo);
                    messageObject.setData(messageData);
                    dbHandlerHolder.handler.sendMessage(messageObject);
                }
            }
        }
    }
  
    /**
     * Sums the cached call logs over the contact's numbers. Labels are converted to longs and each
     * long is counted once, so two entries that convert to the same long do not double the count.
     */
    public static int getCallCountByContactId(int uContactId){
        int uCount = 0;
        ArrayList<NamedEntry> localArrayList = contactList.getPhoneList(uContactId);
        if((localArrayList != null) && (localArrayList.size() != 0)){
            ArrayList countedIds = new ArrayList();
            for (int i = 0; i < localArrayList.size(); i++){
                NamedEntry phoneInfo = localArrayList.get(i);
                String phoneNumber = phoneInfo.label;
                Long usrId = DataUtil.phoneNumberToLong(phoneNumber);
                AppLogger.debug("DataCenter", " getSomeoneCallLog uUsrId:" + usrId);
                if (usrId != null)
                    if(countedIds.contains(usrId)){
                        continue;
                    }
                    else {
                        countedIds.add(usrId);
                        uCount += callLogCache.countCallLogs(usrId.longValue());
                    }
            }
        }
        return uCount;
    }
    
    /**
     * Returns 0 for a null or unconvertible number.
     */
    public static int getCallCountByTelephone(String phoneNumber) {
    	int count=0;
    	if(phoneNumber != null)
        {
            Long phoneId = DataUtil.phoneNumberToLong(phoneNumber);
            if (phoneId != null)
                count = callLogCache.countCallLogs(phoneId.longValue());
        }
        return count;
    	
    }
    
    /**
     * Always returns a new vector, which stays empty for a null or unconvertible number and
     * otherwise holds the cached logs for that number.
     */
    public static Vector getCallLogsByTelephone(String phoneNumber){
        if(phoneNumber == null){
            return new Vector(0);
        }
        Long phoneId = DataUtil.phoneNumberToLong(phoneNumber);
        if(phoneId == null){
            return new Vector(0);
        }
        Vector resultList = new Vector(8);
        callLogCache.getCallLogsForUser(resultList, phoneId.longValue());
        return resultList;
    }
    
    public static Vector getCallLogs()
    {
        return callLogCache.getCallLogs();
    }
    
    
    /**
     * Collects logs for each distinct number of the contact, then sorts the merged vector with the
     * cache's own sort, since each number's logs arrive as a separate block.
     */
    public static Vector getCallLogsByContactId(int contactId) {
        Vector resultList = new Vector(8);
        ArrayList phoneEntries = contactList.getPhoneList(contactId);
        if (phoneEntries == null || phoneEntries.size() == 0)
            return resultList;
        AppLogger.debug("DataCenter", "getSomeoneCallLog uContactId:" + contactId + " size:" + phoneEntries.size());
        ArrayList usrIds = new ArrayList();
        for(int idx = 0; idx < phoneEntries.size(); idx++){
            NamedEntry phoneInfo = (NamedEntry)phoneEntries.get(idx);
            String phoneNumber = phoneInfo.label;
            Long userId = DataUtil.phoneNumberToLong(phoneNumber);
            AppLogger.debug("DataCenter", " getSomeoneCallLog uUsrId:" + userId);
            if (userId != null && !usrIds.contains(userId)) {
                usrIds.add(userId);
                callLogCache.getCallLogsForUser(resultList, userId.longValue());
            }
        }
        callLogCache.sortCallLogs(resultList);
        AppLogger.debug("DataCenter", " getSomeoneCallLog size:" + resultList.size());
        return resultList;
    }
    
    
    /**
     * A null id yields a new empty GroupRecord; otherwise the cache's getTTCallLog result is
     * returned.
     */
    public static GroupRecord getCallLogByUser(Long friendId){
        if(friendId == null){
            return new GroupRecord();
        }
        AppLogger.debug("DataCenter", " getSomeoneTTCallLog size:" + friendId);
        return callLogCache.getTTCallLog(friendId.longValue());
    }
    
    /**
     * Copies the elements into a second vector. The ContactInfo3 objects are the same references
     * as in the copy.
     */
    public static Vector getAllContacts() {
       Vector localArrayList = contactList.copyContactList();
       Vector resultVector = new Vector(localArrayList.size());
       for (int i = 0; i < localArrayList.size(); i++)
       {
         resultVector.add((ContactInfo3)localArrayList.get(i));
       }
       return resultVector;
    }
    
    /**
     * Collects the contact ids, skipping entries whose contactId is -1.
     */
    public static Vector getContactsWithId() {
        Vector localVector = contactList.copyContactList();
        Vector idList = new Vector(localVector.size());
        for (int i = 0; i < localVector.size(); i++) {
          ContactInfo3 localContactItemInfo = (ContactInfo3)localVector.get(i);
          if (localContactItemInfo.contactId == -1) {
              continue;
          }
          int contactId = localContactItemInfo.contactId;
          idList.add(Integer.valueOf(contactId));
        }
      return idList;
    }
    
    
    /**
     * Returns an empty vector instead of null when there is no friend list or it yields nothing.
     */
    public static Vector getFriendListByStatus(){
        Vector resultList = null;
        if(friendList == null){
            AppLogger.debug("DataCenter", "GetFriendListbyStatus mFriendList == null");
        } else{
            resultList = friendList.getFriendListByStatus();
        }
        return resultList == null ? new Vector(0) : resultList;
    }
    
    /**
     * Collects the telHash of every friend whose userType is nonzero, or returns an empty set
     * without a friend list.
     */
    public static HashSet getOnlineFriendSet(){
        HashSet resultSet = new HashSet(0);
        if(friendList == null){
            AppLogger.debug("DataCenter", "GetFriendList mFriendList == null");
        } else{
            for(FriendRecord friend : (Collection<FriendRecord>) friendList.getFriendMap().values()){
                if(friend.userType != 0){
                    resultSet.add(friend.telHash);
                }
            }
        }
        return resultSet;
    }
    
    /**
     * On disconnect: releases the make-friend account, resets the friend list's pending statuses,
     * wakes the sync thread, and marks custom users offline.
     */
    public static void onNetworkClose(){
        AppLogger.debug("DataCenter", " OnNetWorkClose ");
        MakeFriendAccountFacade.release();
        if(friendList != null){
            friendList.resetPendingStatus();
        }
        if (synFriendThread != null) { 
            synFriendThread.notifySync();
        }
        CustomUserList.syncOfflineStatus();
    }
    
    /**
     * Custom users are marked online first, before the make-friend account is reopened.
     */
    public static void onNetworkLogin(){
        AppLogger.debug("DataCenter", " OnNetWorkLogin ");
        CustomUserList.syncOnlineStatus();
        // The make-friends login rides on the connection: an earlier connection's is over, and
        // the account logs in again on this one (MakeFriendAccountModule.login, 0x1003).
        MakeFriendAccountFacade.release();
        MakeFriendAccountFacade.openMakeFriend();
    }
    
    /**
     * Status 2 marks every friend as needing sync and queues the code-25 write before the sync
     * thread ends its round. Any other status only ends the round.
     */
    public static void onStateChanged(int status){
        if(status == 2){
            if(friendList != null){
                friendList.markAllSyncDirty();
            }
            dbUpdateSynStatus();
        }
        if (synFriendThread != null) {
            synFriendThread.onEndSync();
        }
    }
    
    public static void onSystemMessageReceived(ContactInfo2 mess){
        processSystemMessage(mess, false);
    }
    
    /**
     * Skips any message whose id is already stored. A new message is saved and posted to the chat
     * layer, and the settings screen is flagged. Listeners hear of it unless its type is 2. The
     * acknowledgement, carrying the id and the start and end times, is sent only when needAck is
     * false, which is the path onSystemMessageReceived takes.
     */
    public static void processSystemMessage(ContactInfo2 mess, boolean needAck) {
    	HashSet messSet = SystemMessageDb.getAllMessageIds(TTApp.appContext);
        if(messSet != null && messSet.contains(mess.msgId)){
            AppLogger.debug("DataCenter", "onSystemMessageReceiver messId has Exist");
            return;
        } else {
            SystemMessageDb.addMessage(TTApp.appContext, mess);
            ChatInfoInvoke.postSysMsg(mess.msgId);
            AppPreferences.getInstance().setShowMsgInSettingActivity(true);
            if(mess.type != 2) {
                notifyDataChange(45, 0, Long.valueOf(mess.msgId));
            }
            if(!needAck) {
                CallEventInfo messAck = new CallEventInfo();
                messAck.time = mess.msgId;
                messAck.type = 1;
                messAck.startTime = mess.startTime;
                messAck.endTime = mess.endTime;
                SndaTTService.msgCenter.systemMessageAck(messAck);
            }
        }
    }
    
    /**
     * Shows the missed-call notification for the given logs.
     */
    public static void onMissedCalls(Vector callLogs){
        AppLogger.debug("DataCenter", "OnMissed size:"+callLogs.size());
        CallNotifications.showMissedCallNotification(TTApp.appContext, callLogs);
    }
    
    /**
     * Tells listeners with type 5, carrying 0, that the call-log list arrived.
     */
    public static void onCallLogListReceived(){
        AppLogger.debug("DataCenter", "OnGetCallLogList");
        notifyDataChange(5, 0, Integer.valueOf(0));
    }
    
    /**
     * Coalesced contact load: code 20 is posted after dbDelay, replacing any pending one.
     */
    protected static void loadContactList(){
        if(dbHandlerHolder.handler == null){
            AppLogger.error("DataCenter", "LoadContactList m_Handler == null");
            return;
        }
        AppLogger.debug("DataCenter", "LoadContactList");
        Message loadContactMessage = new Message();
        loadContactMessage.what = 20;
        Handler dbHandler = dbHandlerHolder.handler;
        dbHandler.removeMessages(loadContactMessage.what);
        dbHandler.sendMessageDelayed(loadContactMessage, dbDelay);
    }
}

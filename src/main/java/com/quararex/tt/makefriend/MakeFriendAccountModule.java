/*
 * Drives the make-friend account through registration, profile upload and login, keeps the login
 * state, and saves the account ids in the "makefrienddb" preferences. Each request registers a
 * transaction with TransactionManager and then sends a packet. The matching on* handler reads the
 * server reply, finishes the transaction and notifies observers through FriendDataNotifier, while
 * onTransactionResult handles timeouts of types 9, 10 and 11. Registration runs register,
 * onRegister, setUserInfo, onSetUserInfo and onRegSubmitPic in turn, and a successful picture
 * result arriving as data change 59 then starts a login. The account record itself lives in
 * AccountInfoProvider, read through copyAccountInfo and written back with saveAccountInfo.
 */
package com.quararex.tt.makefriend;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.ContactSummary;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.friend.actions.FriendUtilProps;
import com.quararex.tt.friend.actions.FriendUtilPropsInfo;
import com.quararex.tt.friend.dataprovider.FriendDataNotifier;
import com.quararex.tt.friend.dataprovider.SharedCache;
import com.quararex.tt.friend.protocol.FriendInfoRsp;
import com.quararex.tt.friend.protocol.FriendMessageItem;
import com.quararex.tt.friend.protocol.FriendMessageList;
import com.quararex.tt.friend.protocol.FriendOptionRecord;
import com.quararex.tt.friend.protocol.FriendStatusRecord;
import com.quararex.tt.friend.protocol.FriendTimeRangeRecord;
import com.quararex.tt.friendmsg.dataprovider.FriendDefaults;
import com.quararex.tt.friendmsg.dataprovider.FriendMessage;
import com.quararex.tt.friendmsg.dataprovider.FriendMsgDispatcher;
import com.quararex.tt.friendmsg.handler.FriendInterface;
import com.quararex.tt.friendmsg.handler.TransactionListener;
import com.quararex.tt.friendmsg.handler.TransactionManager;
import com.quararex.tt.friend.cache.AccountInfoProvider;
import com.quararex.tt.makefriend.packet.MakeFriendPacketManager;
import com.quararex.tt.makefriend.task.AddFriendHandler;
import com.quararex.tt.makefriend.task.ProfileQueryHandler;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.util.ArrayList;
import java.util.Vector;

public class MakeFriendAccountModule implements DataChangeListener, TransactionListener {
    /**
     * Created on the first getInstance call. The constructor registers the instance with
     * DataCenter, so from then on it receives OnDataChange events.
     */
    private static MakeFriendAccountModule instance = null;
    private int loginState = 0; // 0 = offline, 1 = logining, 2 = online
    /**
     * Id of the pending registration transaction, or 0 when none is pending. onRegister and the
     * type-10 timeout reset it to 0.
     */
    private long regTransId;
    /**
     * Id of the pending login transaction, whose data is the Boolean passed to login. onLogin and
     * the type-11 timeout reset it to 0.
     */
    private long loginTransId;
    /**
     * Set from the login reply in onLogin. getSndaId reads the account info instead of this field.
     */
    private long sndaId;
    /**
     * Set by a login reply with result 4, which still counts as online. Result 1 and failed logins
     * clear it.
     */
    private boolean isBlack = false;
    /**
     * Failed picture results counted by onModifyPicResult. With maxRegRetries at 3, the first two
     * failures schedule a retry and the third reports the error.
     */
    private int regFailCount = 0;
    private final int maxRegRetries = 3;
    /**
     * Delay in milliseconds before message 199 is sent again after a failed picture result.
     */
    private final int retryDelayMs = 1000;
    /**
     * Set through setBusy. onGetBussinessList clears it whenever it ends without sending a
     * follow-up request.
     */
    private boolean busy = false;
    
    public static MakeFriendAccountModule getInstance() {
        if (instance == null) {
            instance = new MakeFriendAccountModule();
        }
        
        return instance;
    }
    
    private MakeFriendAccountModule() {
        DataCenter.registerObserver(this);
    }
    
    /**
     * Only error codes 4 through 8 reach RegisterFailureReporter, and any other code is dropped.
     * Here errCode is the result code of data change 59 after the last retry.
     */
    private void reportError(int errCode) {
        switch(errCode) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            {
                RegisterFailureReporter.appendError(errCode);
            }
            break;
        }
    }

    /**
     * Handles the picture result delivered as data change 59, with arg1 as the result code and 0
     * meaning success. It returns early while the stored account is already marked pic-pending. On
     * success it marks the account pic-pending, saves it, notifies 32833 with 1 and calls
     * login(true), so onLogin skips re-fetching the profile. On failure, regFailCount going 0→1
     * and 1→2 sends message 199 again after retryDelayMs, while 2→3 reports arg1 and notifies
     * 32833 with 2.
     */
    private void onModifyPicResult(int what, int arg1) {
        AppLogger.debug("MakeFriendAccountModule", "" + what + " " + arg1);
        
        if(isPicPending()) {
            return;
        }
        
        if(arg1 == 0) {
            AppLogger.debug("MakeFriendAccountModule", "onModifyPic success");
            
            FriendMessage userInfo = AccountInfoProvider.copyAccountInfo();
            
            userInfo.picPending = true;
            AccountInfoProvider.saveAccountInfo(userInfo);
            
            FriendDataNotifier.notifyObservers(32833, 1, null);
            
            login(true);
        } else {
            AppLogger.error("MakeFriendAccountModule", "onModifyPic fail");
            
            regFailCount++;
            if(regFailCount < maxRegRetries) {
                FriendMsgDispatcher.sendDelayed(199, new Bundle(), retryDelayMs);  
            } else {
                reportError(arg1);
                FriendDataNotifier.notifyObservers(32833, 2, null);             
            }
        }
    }

    /**
     * Packs the profile into nine typed items: sex, name, birth year, age group, zodiac, location,
     * hobby, intro and display name, with types 4, 3, 15, 16, 17, 23, 24, 25 and 1. Numeric fields
     * go in subType and text fields in content.
     */
    private FriendMessageList buildUserInfoPacket(FriendMessage userInfo) {
        FriendMessageList list = new FriendMessageList();
        ArrayList<FriendMessageItem> itemList = new ArrayList<FriendMessageItem>();
        FriendMessageItem item = new FriendMessageItem();

        item.type = 4;
        item.subType = userInfo.sex;
        itemList.add(item);

        item = new FriendMessageItem();
        item.type = 3;
        item.content = userInfo.name;
        itemList.add(item);

        item = new FriendMessageItem();
        item.type = 15;
        // The birth year is sent as an offset from 1900, so 1990 becomes 90.
        item.subType = (byte)(userInfo.year - 1900);
        itemList.add(item);

        item = new FriendMessageItem();
        item.type = 16;
        item.subType = userInfo.ageGroup;
        itemList.add(item);

        item = new FriendMessageItem();
        item.type = 17;
        item.subType = userInfo.zodiac;
        itemList.add(item);

        item = new FriendMessageItem();
        item.type = 23;
        item.content = userInfo.location;
        itemList.add(item);

        item = new FriendMessageItem();
        item.type = 24;
        item.content = userInfo.hobby;
        itemList.add(item);

        item = new FriendMessageItem();
        item.type = 25;
        item.content = userInfo.intro;
        itemList.add(item);
        
        item = new FriendMessageItem();
        item.type = 1;
        item.content = userInfo.displayName;
        itemList.add(item);

        // count mirrors the list size, which is 9 for every packet built here.
        list.count = (short)itemList.size();
        list.items = itemList;
        
        return list;
    }

    @Override
    public void OnDataChange(int msgId, int msgType, Object arg) {
        switch(msgId) {
        case 59:
            onModifyPicResult(msgId, msgType);
            
            break;
        }
    }

    @Override
    public void onTransactionResult(long transId, int transType, int timeoutCount, Object transData) {
        switch(transType) {
        case 9:
            AppLogger.error("MakeFriendAccountModule", "set userinfo timeout");

            // A profile update made during registration reports error 3 and signals 32833, while
            // an ordinary edit signals 32835.
            if (transData instanceof PendingUserInfoTrans) {
                PendingUserInfoTrans trans = (PendingUserInfoTrans) transData;

                if (trans.isRegister) {
                    RegisterFailureReporter.appendError(3);
                    FriendDataNotifier.notifyObservers(32833, 3, null);
                }
                else {
                    FriendDataNotifier.notifyObservers(32835, 3, null);
                }
            }
            break;
        case 10:
            AppLogger.error("MakeFriendAccountModule", "reg timeout");
            regTransId = 0;
            RegisterFailureReporter.appendError(1);
            FriendDataNotifier.notifyObservers(32833, 3, null);
            break;
        case 11:
            AppLogger.error("MakeFriendAccountModule", "login timeout");
            loginTransId = 0;
            // Going back to 0 lets a later login() call send a new request.
            loginState = 0;
            FriendDataNotifier.notifyObservers(32834, 3, null);
            break;
        }
    }

    /**
     * Reply to register(). With status 1, the reply's sequence becomes the sndaId and expireTime
     * becomes the imId. Both are saved to the account and to the preferences, and registration
     * continues by sending the profile with isReg true. Any other status reports error 0 and
     * signals 32833 with 2. A zero regTransId is only logged: the reply is still processed and
     * finished with type 10.
     */
    public void onRegister(FriendStatusRecord body) {
        AppLogger.debug("MakeFriendAccountModule", "onRegister");
        if (regTransId == 0) {
            AppLogger.error("MakeFriendAccountModule", "error trans");
        }

        if(body.status == 1) {
            AppLogger.debug("MakeFriendAccountModule", "reg success");

            FriendMessage userInfo = AccountInfoProvider.copyAccountInfo();
            
            userInfo.sndaId = body.sequence;
            userInfo.imId = body.expireTime;
            
            AccountInfoProvider.saveAccountInfo(userInfo);
            saveLoginState(userInfo.sndaId, userInfo.imId);

            setUserInfo(userInfo, true);
        } else {
            AppLogger.error("MakeFriendAccountModule", "reg fail");
            
            RegisterFailureReporter.appendError(0);
            
            FriendDataNotifier.notifyObservers(32833, 2, null);
        }

        TransactionManager.finishTransaction(regTransId, 10);
        regTransId = 0;
    }

    /**
     * Handles the account-status reply, where type 1 means the query worked and bit 0 of flags
     * means the account is registered. If the account is registered but the friend side is not
     * ready, base info for body.endTime is requested with an AddFriendHandler and busy is left
     * unchanged. Every other outcome clears busy and notifies 28730 with 4 (registered and ready),
     * 3 (not registered) or 1 (query failed).
     */
    public void onGetBussinessList(FriendTimeRangeRecord body) {
        AppLogger.debug("MakeFriendAccountModule", "onGetBussinessList");
        if(body.type == 1) {
            AppLogger.debug("MakeFriendAccountModule", "onGetBussinessList ok");
            
            // Example: flags 0x5 has bit 0 set and counts as registered, while 0x4 does not.
            if((body.flags & 1L) == 1L) {
                AppLogger.debug("MakeFriendAccountModule", "onGetBussinessList registered");
                
                if(MakeFriendAccountFacade.isFriendReady() == false) {
                    long[] ids = new long[] {body.endTime}; 
                    
                    MakeFriendUserRequests.updateUserBaseInfo(ids, new AddFriendHandler());
                } else {
                    busy = false;
                    FriendDataNotifier.notifyObservers(28730, 4, null);
                }
            } else {
                busy = false;
                FriendDataNotifier.notifyObservers(28730, 3, null);
            }
        } else {
            AppLogger.error("MakeFriendAccountModule", "onGetBussinessList error");
            busy = false;
            FriendDataNotifier.notifyObservers(28730, 1, null);
        }
    }
    
    /**
     * Reply to a profile update. The transaction id comes back in subType as one byte, and
     * unsignedByte restores it to the range 0..255 to match the byte cast in setUserInfo: id 200
     * is sent as -56 and read back as 200. If the transaction data is a FriendInfoCallback, it
     * receives the raw reply and the method returns. A PendingUserInfoTrans is resolved here and
     * finished with type 9.
     */
    public void onSetUserInfo(FriendOptionRecord body) {
        AppLogger.debug("MakeFriendAccountModule", "onSetUserInfo");

        long uTransId = SystemUtils.unsignedByte(body.subType);
        Object transData = TransactionManager.getTransData(uTransId);
        
        if(transData == null) {
            AppLogger.error("MakeFriendAccountModule", "onSetUserInfo error trans");
            return;
        }

        if(transData instanceof FriendInfoCallback) {
            AppLogger.debug("MakeFriendAccountModule", "is set callback");
            FriendInfoCallback cb = (FriendInfoCallback)transData;
            cb.onFriendInfo(uTransId, body);
            return;
        }
        else if(!(transData instanceof PendingUserInfoTrans)) {
            AppLogger.error("MakeFriendAccountModule", "onSetUserInfo error obj");
            return;
        }

        PendingUserInfoTrans trans = (PendingUserInfoTrans) transData;
        
        if(body.type == 1) {
            AppLogger.debug("MakeFriendAccountModule", "onSetUserInfo success");

            // Setting picPending to false lets onModifyPicResult act on the picture uploads that
            // follow. The edit branch sets it to true, which makes onModifyPicResult and initData
            // skip their work.
            if (trans.isRegister) {
                trans.userInfo.picPending = false;
                AccountInfoProvider.saveAccountInfo(trans.userInfo);
                onRegSubmitPic();
            }
            else {
                trans.userInfo.picPending = true;
                AccountInfoProvider.saveAccountInfo(trans.userInfo);
                FriendDataNotifier.notifyObservers(32835, 1, null);
            }
        } else {
            AppLogger.error("MakeFriendAccountModule", "onSetUserInfo fail");

            // Error 2 is reported only for registration. A failed edit just signals 32835 with 2.
            if(trans.isRegister) {
                AppLogger.error("MakeFriendAccountModule", "reg fail");

                RegisterFailureReporter.appendError(2);
                FriendDataNotifier.notifyObservers(32833, 2, null);
            }
            else {
                FriendDataNotifier.notifyObservers(32835, 2, null);
            }
        }

        TransactionManager.finishTransaction(uTransId, 9);
    }
    
    /**
     * Requests the current user's base info, handled by ProfileQueryHandler, together with their
     * picture list. onLogin calls this unless isReloignFromHttp is true.
     */
    private void fetchUserInfo() {
        long[] ids = new long[] {MakeFriendAccountFacade.getCurrentUserId()};
        
        MakeFriendUserRequests.updateUserBaseInfo(ids, new ProfileQueryHandler());

        SndaTTService.mfDateProvider.requestPicList(MakeFriendAccountFacade.getCurrentUserId());
    }
    
    // Network type goes into the high 16 bits, protocol version into the low 16 bits.
    private static int buildClientVersion() {
        // The mask keeps only the low 16 bits, so a larger protocol version cannot spill into the
        // network part.
        int clientVersion = (NetWork.mProtocolVersion) & 0xffff;

		// The network part is 1 when getNetWorkAliveType returns 3 and 2 otherwise. For example,
		// protocol version 5 on type 3 gives 0x10005 (65541), and on any other type 0x20005
		// (131077).
		int length = 0xff & (NetWorkUtil.getNetWorkAliveType() == 3?1
				: 2);

		clientVersion += 0x10000 * length;
		
        return clientVersion;
    }

    /**
     * Reply to login(). The transaction data is the Boolean given to login, and without it the
     * reply is dropped. Result 1 goes online and saves the reply's sndaId with the stored imId. It
     * then fetches the profile unless isReloignFromHttp is true, stores the props list, requests
     * messages, hands the id to NetWork and notifies 32834 with 1 and then 28728. Result 4 goes
     * online flagged black and sends only the 32834 notice. Any other result goes offline and
     * signals 32834 with 2.
     */
    public void onLogin(FriendInfoRsp body) {
        AppLogger.debug("MakeFriendAccountModule", "onLogin");
        
        Object transObj = TransactionManager.getTransData(loginTransId);
        
        if (transObj == null) {
            AppLogger.error("MakeFriendAccountModule", "onLogin error trans");
            return;
        }
        
        // The unboxing relies on login() having stored a Boolean for this transaction id.
        boolean isReloignFromHttp = (Boolean)transObj;
        
        if (body.result == 1) {
            AppLogger.debug("MakeFriendAccountModule", "onLogin success");

            loginState = 2;
            isBlack = false;

            sndaId = body.sndaId;
            // The login reply carries no imId, so the one already in the account info is saved
            // alongside the new sndaId.
            saveLoginState(sndaId, AccountInfoProvider.copyAccountInfo().imId);
            
            if (!isReloignFromHttp) {
                fetchUserInfo();
            }
            
            FriendUtilPropsInfo.savePropsInfoList(TTApp.appContext, body.propsInfoList);

            FriendInterface.requestMsgList(1, 100);            

            // getSndaId reads AccountInfoProvider, not the sndaId field set above.
            NetWork.SetSndaId(getSndaId());
            FriendDataNotifier.notifyObservers(32834, 1, null);
            FriendDataNotifier.notifyObservers(28728, 0, null);
        } else if(body.result == 4) {
            AppLogger.error("MakeFriendAccountModule", "onLogin black");
            loginState = 2;
            isBlack = true;
            FriendDataNotifier.notifyObservers(32834, 1, null);
        } else {
            AppLogger.error("MakeFriendAccountModule", "onLogin fail");
            loginState = 0;
            isBlack = false;
            FriendDataNotifier.notifyObservers(32834, 2, null);            
        }
        
        TransactionManager.finishTransaction(loginTransId, 11);
        loginTransId = 0;
    }
    
    public void saveUserInfo(FriendMessage info) {
        AccountInfoProvider.saveAccountInfo(info);
    }
    
    /**
     * Sends a profile update. The stored account's sndaId and imId overwrite those of the passed
     * object, which is changed in place. That object is kept in a PendingUserInfoTrans so that
     * onSetUserInfo and the type-9 timeout can tell registration from an edit. Only the low byte
     * of the transaction id is sent, and onSetUserInfo reads it back as an unsigned byte.
     */
    public void setUserInfo(FriendMessage userInfo, boolean isReg) {
        AppLogger.debug("MakeFriendAccountModule", "setUserInfo bReg = " + isReg);
        
        FriendMessage accountInfo = AccountInfoProvider.copyAccountInfo();
        
        userInfo.sndaId = accountInfo.sndaId;
        userInfo.imId = accountInfo.imId;

        FriendMessageList list = buildUserInfoPacket(userInfo);

        long uTransId = TransactionManager.nextTransId();
        
        PendingUserInfoTrans trans = new PendingUserInfoTrans();
        
        trans.userInfo = userInfo;
        trans.isRegister = isReg;
        
        // The transaction is added before sending, so the reply can always find its data through
        // getTransData.
        TransactionManager.addTransactionWithListener(uTransId, 9, 0, trans, FriendDefaults.reconnectInterval, this);

        MakeFriendPacketManager.sendBsRequest((byte)uTransId, list);
    }
    
    /**
     * Asks the server to register the signed-in account; onRegister reads its answer (4098), and
     * the type-10 transaction times it out.
     */
    public void register() {
        AppLogger.debug("MakeFriendAccountModule", "register");
        regTransId = TransactionManager.nextTransId();
        TransactionManager.addTransactionWithListener(regTransId, 10, 0, null, FriendDefaults.reconnectInterval, this);

        MakeFriendPacketManager.sendRegisterRequest(AccountModule.getInstance().getSelfImid());
    }
    
    /**
     * Acts only when offline (loginState 0). State 1 blocks repeat calls until onLogin, the
     * type-11 timeout or onNetWorkClose resets it. isReloignFromHttp becomes the transaction data
     * so onLogin can skip fetching the profile.
     */
    public void login(boolean isReloignFromHttp) {
        AppLogger.debug("MakeFriendAccountModule", "login");
        if(loginState == 0) {
            loginState = 1;
            loginTransId = TransactionManager.nextTransId();
            // register and setUserInfo pass FriendDefaults.reconnectInterval as the timing
            // argument, but this call passes FriendDefaults.retryCount.
            TransactionManager.addTransactionWithListener(loginTransId, 11, 0, Boolean.valueOf(isReloignFromHttp), FriendDefaults.retryCount, this);

            long uSndaId = getSndaId();
            int versionCode = DataUtil.getAppVersionCode();
            int propVersion = FriendUtilProps.getPropsVersion(TTApp.appContext);
            
            MakeFriendPacketManager.sendRecommendRequest(uSndaId, null, buildClientVersion(), propVersion,
                versionCode, 2, null);
        }
    }
    
    /**
     * Reads the imId written by saveLoginState, or -1 when none is stored.
     */
    public static long getImId() {
        SharedPreferences preference = TTApp.appContext.getSharedPreferences("makefrienddb",
                Context.MODE_PRIVATE);
        
        return preference.getLong("imid", -1);
    }
    
    /**
     * Clears the cached account. Unless isPicPending then reports true, it loads the ids saved by
     * saveLoginState back into the account and deletes them from the preferences, so they last
     * only until a later registration or login saves them again. Observers of 32832 are notified
     * in every case.
     */
    public void initData() {
        AppLogger.debug("MakeFriendAccountModule", "initData");

        AccountInfoProvider.clearAccountInfo();
        
        if(isPicPending() == false) {
            restoreLoginState();

            clearSavedPrefs();
        }
        
        FriendDataNotifier.notifyObservers(32832, 0, Integer.valueOf(0));
    }
    
    
    /**
     * Requires the register flag plus a nonzero saved sndaid and imid. The restored account is
     * marked picPending true and handed to MakeFriendAccountFacade.setUserInfo.
     */
    private void restoreLoginState() {
        if(isRegistered() == false) {
            return;
        }
        
        long uSndaId = getSavedSndaId();
        long imId = getImId();
        if((uSndaId == 0) || (imId == 0)) {
            return;
        }
        
        FriendMessage userInfo = AccountInfoProvider.copyAccountInfo();

        userInfo.sndaId = uSndaId;
        userInfo.imId = imId;
        userInfo.picPending = true;
        
        MakeFriendAccountFacade.setUserInfo(userInfo);
    }
    
    /**
     * The ids of a registration or login, which restoreLoginState brings back at the next start.
     */
    private void saveLoginState(long uSndaId, long imId) {
        SharedPreferences.Editor saved = TTApp.appContext.getSharedPreferences("makefrienddb",
                Context.MODE_PRIVATE).edit();
        // isRegistered, and through it restoreLoginState, checks this flag first.
        saved.putBoolean("register", true);
        saved.putLong("sndaid", uSndaId);
        saved.putLong("imid", imId);
        // commit writes synchronously, so the values are on disk when the method returns.
        saved.commit();
    }

    /**
     * Removes the three keys written by saveLoginState, committing after each removal. Afterwards
     * isRegistered returns false and getSavedSndaId returns 0.
     */
    private void clearSavedPrefs() {
        SharedPreferences preference = TTApp.appContext.getSharedPreferences("makefrienddb",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor preferenceEditor = preference.edit();
        
        preferenceEditor.remove("register");
        preferenceEditor.commit();

        preferenceEditor.remove("sndaid");
        preferenceEditor.commit();

        preferenceEditor.remove("imid");
        preferenceEditor.commit();
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }
    
    /**
     * Reads a fresh copyAccountInfo result on each call, so it follows saveAccountInfo rather than
     * the sndaId field.
     */
    public long getSndaId() {
        FriendMessage accountInfo = AccountInfoProvider.copyAccountInfo();
        
        return accountInfo.sndaId;
    }

    public FriendMessage getUserInfo() {
        return AccountInfoProvider.copyAccountInfo();
    }
    
    /**
     * Also read from the account info. While true, onModifyPicResult ignores picture results and
     * initData leaves the saved ids in place.
     */
    public boolean isPicPending() {
        FriendMessage accountInfo = AccountInfoProvider.copyAccountInfo();
        
        return accountInfo.picPending;
    }

    /**
     * Drops to offline so the next login() sends a new request, notifies 28729 and calls
     * FriendUtilProps.sendPendingYinyuan.
     */
    public void onNetWorkClose() {
        AppLogger.debug("MakeFriendAccountModule", "OnNetWorkClose");
        loginState = 0;
        FriendDataNotifier.notifyObservers(28729, 0, null);
        FriendUtilProps.sendPendingYinyuan();
    }

    /**
     * Uploads each cached gallery entry by its displayName, passing its list position as a byte
     * index, and marks position 0 as the default picture. Null entries are skipped without
     * shifting later indexes, and a null cache uploads nothing.
     */
    public void onRegSubmitPic() {
        AppLogger.debug("MakeFriendAccountModule", "onRegSubmitPic");
        
        Vector<ContactSummary> gallery = SharedCache.getCache();
        if(gallery == null) {
            return;
        }
        
        ContactSummary summary;
        for(int i = 0; i < gallery.size(); i++) {
            summary = gallery.get(i);
            if(summary == null) {
                continue;
            }
            
            boolean isDefault = (i == 0)?true:false;
            
            SndaTTService.mfDateProvider.uploadHeadPic(summary.displayName, (byte)i, isDefault);
        }
    }
    
    /**
     * True from saveLoginState until clearSavedPrefs.
     */
    public boolean isRegistered() {
        SharedPreferences preference = TTApp.appContext.getSharedPreferences("makefrienddb",
                Context.MODE_PRIVATE);
        
        return preference.getBoolean("register", false);
    }
    
    /**
     * Returns 0 when nothing is saved, which restoreLoginState treats as no account.
     */
    public long getSavedSndaId() {
        SharedPreferences preference = TTApp.appContext.getSharedPreferences("makefrienddb",
                Context.MODE_PRIVATE);
        
        return preference.getLong("sndaid", 0);
    }
}

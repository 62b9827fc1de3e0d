/*
 * Fetches and caches the profile data of make-friend users through UserInfoProvider.
 * requestUserInfo splits ids into batches, each sent under its own transaction. That transaction's
 * UserInfoRequest lets onGetUserInfo route replies, and onTransactionResult route timeouts, to the
 * caller's callback. onGetUserStatus turns a recommendation reply into a status request plus an
 * observer notice, and updateUserInfos merges extra fields into cached entries or parks them as
 * pending. getUserBaseInfo can also resolve the current user from the account info.
 */
package com.quararex.tt.makefriend;

import com.quararex.tt.dataprovider.ContactInfo;
import com.quararex.tt.friend.dataprovider.FriendDataNotifier;
import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.friend.protocol.FriendExtra;
import com.quararex.tt.friend.protocol.FriendRecommendResponse;
import com.quararex.tt.friendmsg.dataprovider.FriendDefaults;
import com.quararex.tt.friendmsg.handler.TransactionListener;
import com.quararex.tt.friendmsg.handler.TransactionManager;
import com.quararex.tt.friend.cache.UserInfoProvider;
import com.quararex.tt.makefriend.packet.MakeFriendPacketManager;
import com.quararex.tt.makefriend.task.UserInfoTemplate;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class MakeFriendUserInfoModule implements TransactionListener {
    private static MakeFriendUserInfoModule instance = null;
    /**
     * Sent as the last argument of every batch request.
     */
    private static byte[] emptybyte = new byte[] {};
    
    
    /**
     * Created on the first call. Unlike the account module, it registers no observers.
     */
    public static MakeFriendUserInfoModule getInstance() {
        if (instance == null) {
            instance = new MakeFriendUserInfoModule();
        }
        return instance;
    }

    private MakeFriendUserInfoModule() {
    }

    /**
     * Looks in the cache first. On a miss, only the current user gets an entry, built fresh from
     * the account info and not stored, and any other unknown id returns null.
     */
    public ContactInfo getUserBaseInfo(long userId) {
        AppLogger.debug("MakeFriendUserInfoModule", "getUserBaseInfo " + userId);

        ContactInfo ret = UserInfoProvider.getUserInfo(userId);

        if (ret == null && userId == MakeFriendAccountFacade.getCurrentUserId()) {
            ret = new ContactInfo();

            ret.fillFromFriendMsg(MakeFriendAccountFacade.getUserInfo());
        }
        return ret;
    }
    
    /**
     * Passes a cached user together with flag to updateUserInfos. It does nothing when the user is
     * unknown or when any bit of flag is already set in vipLevel: vipLevel 0x2 with flag 0x3
     * shares bit 0x2 and is skipped.
     */
    public void saveUserInfoFlag(long userId, int flag) {
        AppLogger.debug("MakeFriendUserInfoModule", "getUserBaseInfoSavedFlag " + userId + " Flag = " + flag);
        
        ContactInfo info = UserInfoProvider.getUserInfo(userId);
        if(info == null) {
            return;
        }
        
        if((info.vipLevel & flag) != 0) {
            return;
        }
        
        UserInfoProvider.updateUserInfos(new ContactInfo[] {info}, flag);
    }
    
    @Override
    public void onTransactionResult(long uTransId, int transType, int transCount, Object transData) {
        switch (transType) {
        case 4:
            AppLogger.error("MakeFriendUserInfoModule", "onTransTimeout uTransId:" + uTransId);
            if (transData instanceof UserInfoRequest) {
                UserInfoRequest request = (UserInfoRequest) transData;

                if(request != null && request.callback != null) {
                    request.callback.onResult(true, request.ids, null);
                }
            }
            break;
        }
    }


    /**
     * The batch's transaction id comes back in body.flag as one byte and is read unsigned to match
     * the byte cast in requestUserInfo. The callback runs for every reply, but the transaction is
     * finished only when flag2 is 1, so replies with other flag2 values leave it open for more.
     */
    public void onGetUserInfo(FriendDetailListResponse body) {
        long uTransId = SystemUtils.unsignedByte(body.flag);
        AppLogger.debug("MakeFriendUserInfoModule", "revGetUserInfo uTransId = " + uTransId);

        Object transData = TransactionManager.getTransData(uTransId);

        if (transData == null) {
            AppLogger.error("MakeFriendUserInfoModule", "revGetUserInfo error trans = " + uTransId);
            return;
        }

        if(transData instanceof UserInfoRequest) {
            UserInfoRequest request = (UserInfoRequest) transData;

            if(request != null && request.callback != null) {
                request.callback.onResult(false, request.ids, body);
                
                if(body.flag2 == 1) {
                    TransactionManager.finishTransaction(uTransId, 4);
                }
            }
        }
    }
    
    /**
     * For result 1 with at least one identity, it requests the status of every listed uin and then
     * passes the identities array to 32836 observers. A missing or empty list does nothing, and
     * any other result is only logged.
     */
    public void onGetUserStatus(FriendRecommendResponse body) {
        if(body.result == 1) {
            AppLogger.debug("MakeFriendUserInfoModule", "onGetUserStatusRsp ok");
            if(body.identities == null || body.identities.length == 0) {
                return;
            }
            
            long[] ids = new long[body.identities.length];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = body.identities[i].uin;
            }
            requestUserStatus(ids);
            
            FriendDataNotifier.notifyObservers(32836, 0, body.identities);
        } else {
            AppLogger.error("MakeFriendUserInfoModule", "onGetUserStatusRsp fail");
        }
    }

    /**
     * Sends all ids in one focus request, with 0 as the first argument, whatever their number.
     */
    public void requestUserStatus(long[] identities) {
        MakeFriendPacketManager.sendFocusRequest(0L, identities);
    }

    /**
     * Null or empty input is logged and ignored.
     */
    public void deleteUserInfos(long[] userIds, int vipLevel) {
        if (userIds == null || userIds.length == 0) {
            AppLogger.error("MakeFriendUserInfoModule", "delUserInfo size 0");
            return;
        }
        AppLogger
                .debug("MakeFriendUserInfoModule", "delUserInfo size = " + userIds.length + " Flag = " + vipLevel);
        UserInfoProvider.deleteUserInfos(userIds , vipLevel);
    }

    /**
     * Each batch gets its own transaction and a UserInfoRequest holding that batch's ids and the
     * shared callback, so the callback may run once per batch. respSndaId is the current user when
     * the friend side is ready, and otherwise the first requested id. An empty array sends
     * nothing.
     */
    public void requestUserInfo(long[] userIds, UserInfoTemplate callback) {
        AppLogger.debug("MakeFriendUserInfoModule", "sendGetUserInfo");
        
        int left = userIds.length;
        int index = 0;
        long respSndaId = 0;
        
        if(MakeFriendAccountFacade.isFriendReady() == false) {
            AppLogger.debug("MakeFriendUserInfoModule", "sendGetUserInfo no login");

            respSndaId = (userIds != null && userIds.length > 0) ? userIds[0] : 0;
        } else {
            respSndaId = MakeFriendAccountFacade.getCurrentUserId();
        }
        
        // Ids are sent in batches of at most 32
        while(left != 0) {
            long[] newIds = null;
            // Example: 70 ids give batches of 32, 32 and 6, with left going 70, 38, 6, 0 and index
            // going 0, 32, 64, 70.
            if (left > 32) {
                newIds = new long[32];  
                left -= 32;
            } else {
                newIds = new long[left];
                left = 0;
            }
            
            for(int i = 0; i < newIds.length; i++) {
                newIds[i] = userIds[index + i];
            }
            index += newIds.length;

            long uTransId = TransactionManager.nextTransId();
            
            AppLogger.debug("MakeFriendUserInfoModule", "sendGetUserInfo uTransId = " + uTransId);
            
            UserInfoRequest request = new UserInfoRequest();
            
            request.ids = newIds;
            request.callback = callback;
            
            // The timeout scales with the batch: syncInterval times the number of ids, so 32 times
            // syncInterval for a full batch.
            TransactionManager.addTransactionWithListener(uTransId, 4, 0, request, FriendDefaults.syncInterval * newIds.length, this);
    
            // The low byte of the transaction id tags the packet, and every batch carries the
            // total userIds.length, not its own size.
            MakeFriendPacketManager.sendBatchUpdate(respSndaId, (byte) uTransId, 1, userIds.length,
                newIds, emptybyte);
        }
    }

    /**
     * Users that getUserBaseInfo can resolve, the current user included, get the extra fields
     * merged in and are saved together with flag 0. Unknown users go to addPendingInfos. Null
     * entries are skipped, and empty input does nothing.
     */
    public void updateUserInfos(FriendExtra[] extras) {
        if (extras == null || extras.length == 0) {
            return;
        }

        List<ContactInfo> infos = new ArrayList<ContactInfo>();
        List<FriendExtra> extraList = new ArrayList<FriendExtra>();
        
        for (FriendExtra body : extras) {
            if(body == null)
                continue;
            
            ContactInfo info = getUserBaseInfo(body.uin);
            
            if(info == null) {
                extraList.add(body);
            } else {
                info.fillFromFriendExtra(body);
                
                infos.add(info);
            }
        }
        
        int size = infos.size();
        
        if(size != 0) {
            ContactInfo[] saveInfos = new ContactInfo[size];
        
            for(int i = 0; i < size; i++) {
                saveInfos[i] = infos.get(i);
            }
            
            UserInfoProvider.updateUserInfos(saveInfos, 0);
        }
        
        if(extraList.size() != 0) {
            UserInfoProvider.addPendingInfos(extraList);
        }
    }
    
    /**
     * Loads the stored user infos, then notifies 32769 with 0.
     */
    public void initData() {
        AppLogger.debug("MakeFriendUserInfoModule", "initData");
        UserInfoProvider.loadUserInfos();

        FriendDataNotifier.notifyObservers(32769, 0, Integer.valueOf(0));
    }
    
    /**
     * Passes one id and its flag to deleteUserInfoFlag, whereas deleteUserInfos takes a list of
     * ids.
     */
    public void deleteUserInfo(long userId, int vipLevel) {
        AppLogger.debug("MakeFriendUserInfoModule", "delUserInfo " + userId + " Flag = " + vipLevel);
        
        UserInfoProvider.deleteUserInfoFlag(userId, vipLevel);
    }
}

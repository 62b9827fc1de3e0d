package com.quararex.tt.newmessage.friendlist;

import android.os.Bundle;

import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.ReadFlag;
import com.quararex.tt.newmessage.account.UserInfoModule;
import com.quararex.tt.newmessage.task.MessageTask;
import com.quararex.tt.newmessage.task.UserInfoTemplate;
import com.quararex.tt.newmessage.dataprovider.MessageDataStore;
import com.quararex.tt.newmessage.account.HandlerMsgDispatcher;
import com.quararex.tt.newmessage.packet2.RoutingInfo;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * User Information Interface
 * API for managing user information, profiles, and relationships
 */
public class UserInfoInterface {

    /**
     * Set by the first requestUserInfoSync that finds the dispatcher started and never reset, so
     * 8214 is sent at most once.
     */
    static boolean started = false;

    /**
     * Get user id by account
     *
     * @param accountId Account ID
     */
    public static long getUserInfoByAccount(String accountId) {
        // The account string is turned into a long with DataUtil.phoneNumberToLong.
        // getUserRecordByAccount converts it the same way before loadUserInfo.
        long accountLong = DataUtil.phoneNumberToLong(accountId);
        return UserInfoModule.getInstance().getUserRelatedId(accountLong);
    }

    public static ChatMessage getUserInfo(long userId) {
        return UserInfoModule.getInstance().getUserInfo(userId);
    }

    public static ArrayList getUserInfos(List accountIds) {
        return UserInfoModule.getInstance().getUserInfoList(accountIds);
    }

    /**
     * Get user list by flag
     * @param nFlag Flag value
     */
    public static List getUserInfoList(int nFlag) {
        return UserInfoModule.getInstance().getUsersByFlag(nFlag);
    }


    public static void requestUserInfoSync() {
        if(started || !HandlerMsgDispatcher.isStarted())
            return;
        started = true;
        HandlerMsgDispatcher.send(8214, new Bundle());
    }

    /**
     * Static synchronized, so it shares the class lock with addGroupRecord, addGroupRecords and
     * removeGroupRecord.
     */
    public static synchronized void setUserState(long userId, byte state) {
        UserInfoModule.getInstance().setUserStatus(userId, state);
    }

    /**
     * Delete user info for single account
     * @param friendId User ID
     * @param nFlag Flag
     */
    public static void deleteUserInfo(long friendId, int nFlag) {
        AppLogger.debug("TTUserInfoInterface", "delUserInfo " + friendId + " Flag = " + nFlag);
        Bundle msgData = new Bundle();
        msgData.putLong("uImid", friendId);
        msgData.putInt("nFlag", nFlag);
        HandlerMsgDispatcher.send(8211, msgData);
    }

    public static void updateUserScore(long friendId, int extraType, double value1, int value2, boolean value3) {
        // Delegate to UserInfoModule
        UserInfoModule.getInstance().updateUserExtraInfo(friendId, extraType, value1, value2, value3);
    }

    /**
     * Request friend check
     * @param accountId Account ID
     * @param checkType Check type
     * @param extraInfo Extra info
     */
    public static void requestFriendCheck(long accountId, int checkType, String extraInfo) {
        Bundle msgData = new Bundle();
        msgData.putLong("uFriendId", accountId);
        msgData.putInt("nChkType", checkType);
        msgData.putString("strCheckInfo", extraInfo);
        HandlerMsgDispatcher.send(8248, msgData);
    }

    public static void updateUserInfo(long userId, ReadFlag options) {
        UserInfoModule.getInstance().putUserCallback(userId, options);
    }

    /**
     * Set user remark
     * @param userId User ID
     * @param remark Remark
     */
    public static void setRemark(long userId, String remark) {
        AppLogger.debug("TTUserInfoInterface", "setRemark " + userId);
        Bundle msgData = new Bundle();
        msgData.putLong("uImid", userId);
        msgData.putString("remark", remark);
        HandlerMsgDispatcher.send(8239,msgData);
    }

    /**
     * Block user; a blacklisted user is removed from public instead
     * @param userId User ID
     */
    public static void addBlack(long userId, boolean isFriend) {
        AppLogger.debug("TTUserInfoInterface", "addBlack " + userId);
        // A user whose saved flag is 16 gets removePublic (8252) instead of 8204, and isFriend is
        // not sent.
        if(isUserBlacklisted(userId)) {
            removePublic(userId);
        } else {
            Bundle params = new Bundle();
            params.putLong("uImid", userId);
            params.putBoolean("bAuto", isFriend);
            HandlerMsgDispatcher.send(8204, params);
        }
    }

    /**
     * Add user to focus/watch list
     * @param userId User ID
     * @param nSource Focus source
     */
    public static void addFocus(long userId, boolean isFriend, int nSource) {
        AppLogger.debug("TTUserInfoInterface", "addFocus " + userId + " nSource = " + nSource);

        Bundle params = new Bundle();
        params.putLong("uImid", userId);
        params.putBoolean("bAuto", isFriend);
        params.putInt("nSource", nSource);
        HandlerMsgDispatcher.send(8200, params);
    }

    /**
     * Add record (single)
     * @param record Routing info record
     */
    public static synchronized void addGroupRecord(RoutingInfo record) {
        // A null record is ignored here. removeGroupRecord wraps whatever it receives.
        if(record != null) {
            RoutingInfo[] records = {record};
            // Single records go through saveUserInfoRecords, while addGroupRecords and
            // removeGroupRecord use saveUserInfoWithFlag.
            UserInfoModule.getInstance().saveUserInfoRecords(records);
        }
    }

    /**
     * Load account list info
     * @param imidList List of IMID
     */
    public static void requestUserList(ArrayList imidList, boolean friendCallback) {
        // A null or empty list returns without posting anything.
        if(imidList == null || imidList.size() == 0)
            return;

        long[] imids = new long[imidList.size()];
        for(int i = 0; i < imidList.size(); i++)
            imids[i] = ((Long)imidList.get(i)).longValue();

        // random delay of 20 to 39 seconds
        Random r = new Random(System.currentTimeMillis());
        // nextInt(20) gives 0 to 19, so the delay is 20000 to 39000 ms. For example, 7 gives
        // 27000.
        int delay = (r.nextInt(20) + 20) * 1000;

        Bundle bundle = new Bundle();
        bundle.putLongArray("userlist", imids);
        bundle.putBoolean("bHD", friendCallback);
        // requestUserListHD posts the same id 8265 with the same keys, but at once.
        HandlerMsgDispatcher.sendUniqueDelayed(8265, bundle, delay);
    }

    /**
     * @param uids Array of user IDs
     */
    public static void loadUserInfos(long[] uids) {
        if(uids == null || uids.length == 0)
            return;
        // Null or empty arrays stop here and never reach UserInfoModule.
        UserInfoModule.getInstance().requestUserStatus(uids);
    }

    /**
     * Delete user info list
     * @param imidList List of IMID
     * @param nFlag Flag
     */
    public static void deleteUserInfos(long[] imidList, int nFlag) {
        AppLogger.debug("TTUserInfoInterface", "delUserInfos Flag = " + nFlag);
        Bundle msgData = new Bundle();
        msgData.putLongArray("uImids", imidList);
        msgData.putInt("nFlag", nFlag);
        HandlerMsgDispatcher.send(8213, msgData);
    }

    /**
     * Load user info with callback
     * @param uIds Array of user IDs
     * @param callback Callback
     */
    public static void loadUserInfosWithCallback(long[] uIds, MessageTask callback) {
        // uIds is passed to fetchUserInfo as given, including null or empty.
        UserInfoModule.getInstance().fetchUserInfo(uIds, callback);
    }

    public static void loadUserInfosWithCallback(long[] uIds, UserInfoTemplate callback) {
        UserInfoModule.getInstance().sendGetUserInfo(uIds, callback);
    }

    /**
     * @param uIds 账户列表
     */
    public static void requestUserListHD(long[] uIds, boolean callback){
        // Same payload as requestUserList, sent without a delay. Element conversion is not needed.
        if(uIds == null || uIds.length == 0) return;
        Bundle destParam = new Bundle();
        destParam.putLongArray("userlist", uIds);
        destParam.putBoolean("bHD",callback);
        HandlerMsgDispatcher.send(8265, destParam);
    }

    /**
     * 更新多条信息
     * @param records 消息记录
     */
    public static synchronized void addGroupRecords(RoutingInfo[] records){
        // Null or empty arrays are dropped. Non-empty ones go to saveUserInfoWithFlag.
        if(records == null || records.length == 0) return;
        UserInfoModule.getInstance().saveUserInfoWithFlag(records);
    }


    /**
     * Update user base info
     * @param uImids Array of user IMIDs
     * @param callback Update callback
     * @return true if the request was sent
     */
    public static boolean updateUserBaseInfo(long[] uImids, UserInfoTemplate callback) {
        AppLogger.debug("TTUserInfoInterface", "updateUserBaseInfo");
        // Null or empty ids, or a null callback, return false and send nothing.
        if(uImids == null || uImids.length == 0 || callback == null) {
            AppLogger.error("TTUserInfoInterface", "getUserInfo uImids == null");
            return false;
        } else {
            Bundle destParam = new Bundle();
            destParam.putLongArray("uImids", uImids);
            // putSerializable requires UserInfoTemplate to be Serializable, because the callback
            // travels inside the Bundle.
            destParam.putSerializable("iCallBack", callback);
            HandlerMsgDispatcher.send(8199, destParam);
            return true;
        }
    }

    /**
     * @param id Account ID
     */
    public static ChatMessage getUserRecordByAccount(String id) {
        long accountLong = DataUtil.phoneNumberToLong(id);
        return UserInfoModule.getInstance().loadUserInfo(accountLong);
    }


    public static void requestUserInfoRefresh() {
        HandlerMsgDispatcher.send(8236, new Bundle());
    }

    /**
     * Like requestUserInfoRefresh, after delay milliseconds; a refresh still pending is replaced.
     */
    public static void scheduleUserInfoRefresh(int delay) {
        HandlerMsgDispatcher.sendDelayed(8236, new Bundle(), delay);
    }

    public static void requestUserInfoType(int nType) {
        // nType is passed as the delay argument of sendDelayed, not in the Bundle, which stays
        // empty.
        HandlerMsgDispatcher.sendDelayed(8267, new Bundle(), nType);
    }

    /**
     * Add public user
     * @param uId User ID
     * @param nSource Source
     */
    public static void addPublicUser(long uId, int nSource) {
        AppLogger.debug("TTUserInfoInterface", "addPublic " + uId + " nSource = " + nSource);
        Bundle msgData = new Bundle();
        msgData.putLong("uId", uId);
        msgData.putInt("nSource", nSource);
        HandlerMsgDispatcher.send(8250, msgData);
    }

    /**
     * Set user flag
     * @param userId User ID
     * @param flag Flag value
     */
    public static void setUserFlag(long userId, boolean flag) {
        // Sends a new ReadFlag with only enabled set. Its other fields keep their defaults.
        ReadFlag options = new ReadFlag();
        options.enabled = flag;
        UserInfoModule.getInstance().putUserCallback(userId, options);
    }

    /**
     * @param record Routing info record
     */
    public static synchronized void removeGroupRecord(RoutingInfo record) {
        // A null record is wrapped as it is into a one-element array.
        RoutingInfo[] records = {record};
        UserInfoModule.getInstance().saveUserInfoWithFlag(records);
    }

    /**
     * @param imidList List of IMID
     */
    public static void removeUserInfos(long[] imidList) {
        // Only queues the ids with addPendingUserIds. No dispatcher message is sent.
        UserInfoModule.getInstance().addPendingUserIds(imidList);
    }

    /**
     * @param userId User ID
     * @return true if self, system account or present in MessageDataStore
     */
    public static boolean isSelfOrSystem(long userId) {
        // getSelfImid returns the self imid, so this matches the current user. 10000 is tested
        // directly, as in isUserSubscribed and isUserPublic.
        return userId == MessageInterface.getSelfImid() || userId == 10000 || MessageDataStore.getUserInfo(userId) != null;
    }

    public static void clearUserInfoCache() {
        // Delegate to UserInfoModule
        UserInfoModule.getInstance().updateTelContactIMidInfo();
    }

    /**
     * Get user remark
     * @param userId User ID
     * @return Remark string
     */
    public static String getUserRemark(long userId) {
        // Get from ChatMessage summary field
        ChatMessage record = getUserInfo(userId);
        // An unknown user gives an empty string.
        return record != null ? record.summary : "";
    }

    public static void setUserSourceType(long friendId, int setManner) {
        // Delegate to UserInfoModule
        UserInfoModule.getInstance().updateUserFlag(friendId, setManner);
    }

    /**
     * Favorite or unfavorite user
     * @param friendId User ID
     */
    public static void setUserFavorite(long friendId, boolean checked) {
        AppLogger.debug("TTUserInfoInterface", "setUserFavorite " + checked);

        Bundle msgData = new Bundle();
        msgData.putLong("uImid", friendId);
        msgData.putBoolean("checked", checked);
        HandlerMsgDispatcher.send(8243, msgData);
    }

    /**
     * Get user account string
     * @param userId User ID
     * @return User account string
     */
    public static String getUserAccount(long userId) {
        ChatMessage info = UserInfoModule.getInstance().getUserInfo(userId);
        // Returns uin as text, or an empty string for an unknown user. getUserImid returns the
        // same uin as a long, or 0.
        return info != null ? String.valueOf(info.uin) : "";
    }

    public static void reportBlackUser(long forumId, int atId) {
        AppLogger.debug("TTUserInfoInterface", "reportBlackUser");
        Bundle msgData = new Bundle();
        msgData.putLong("uImid", forumId);
        msgData.putInt("aType", atId);
        HandlerMsgDispatcher.send(8244, msgData);
    }

    /**
     * Maps to setUserPinned. setUserBlocked maps to setUserMuted.
     */
    public static void setUserFlagAsync(long userId, boolean checked){
        UserInfoModule.getInstance().setUserPinned(userId, checked);
    }

    /**
     * Get user IMID
     * @param userId User ID
     * @return User IMID
     */
    public static long getUserImid(long userId) {
        ChatMessage info = UserInfoModule.getInstance().getUserInfo(userId);
        return info != null ? info.uin : 0L;
    }

    public static void setUserBlocked(long userId, boolean setFrom) {
        UserInfoModule.getInstance().setUserMuted(userId, setFrom);
    }

    /**
     * Get user type
     * @param userId User ID
     * @return User type
     */
    public static int getUserType(long userId) {
        // This saved flag is what isUserSubscribed, isUserPublic and isUserBlacklisted compare.
        // They use equality, so a value combining two flags matches none of them.
        return UserInfoModule.getInstance().getUserSavedFlag(userId);
    }

    /**
     * @param accountId Account ID
     */
    public static boolean isUserSubscribed(long accountId) {
        int userType = UserInfoModule.getInstance().getUserSavedFlag(accountId);
        // 10000 counts as subscribed whatever its flag. Any other id needs saved flag 1 or 3.
        return accountId == 10000 || userType == 1 || userType == 3;
    }

    /**
     * @param accountId Account ID
     */
    public static boolean isUserPublic(long accountId) {
        int userType = UserInfoModule.getInstance().getUserSavedFlag(accountId);
        // 10000 is never public. Any other id needs saved flag 4 or 12.
        return accountId != 10000 && (userType == 4 || userType == 12);
    }

    /**
     * Check if user is favorite
     * @param userId User ID
     * @return true if favorite
     */
    public static boolean isUserFavorite(long userId) {
        ChatMessage record = getUserInfo(userId);
        // An unknown user is not a favorite.
        return record != null && record.isRelated();
    }

    /**
     * Check if user is blacklisted
     * @param friendId User ID
     * @return true if blacklisted
     */
    public static boolean isUserBlacklisted(long friendId){
        // Saved flag 16 also sends addBlack and removeFocus to removePublic.
        return UserInfoModule.getInstance().getUserSavedFlag(friendId) == 16;
    }

    /**
     * Remove focus/watch from user; a blacklisted user is removed from public instead
     * @param userId User ID
     */
    public static void removeFocus(long userId) {
        AppLogger.debug("TTUserInfoInterface", "removeFocus " + userId);
        // Same branch as addBlack: a saved flag of 16 sends 8252 instead of 8202.
        if(isUserBlacklisted(userId)) {
            removePublic(userId);
        } else {
            Bundle params = new Bundle();
            params.putLong("uImid", userId);
            HandlerMsgDispatcher.send(8202, params);
        }
    }

    /**
     * Remove user from blacklist
     * @param friendId User ID
     */
    public static void removeBlack(long friendId) {
        AppLogger.debug("TTUserInfoInterface", "removeBlack " + friendId);
        Bundle msgData = new Bundle();
        msgData.putLong("uImid", friendId);
        HandlerMsgDispatcher.send(8206, msgData);
    }

    /**
     * Move from black to focus
     * @param friendId User ID
     */
    public static void setBlackToFocus(long friendId) {
        AppLogger.debug("TTUserInfoInterface", "setBlackToFocus " + friendId);
        Bundle msgData = new Bundle();
        msgData.putLong("uImid", friendId);
        HandlerMsgDispatcher.send(8208, msgData);
    }

    /**
     * Remove public
     * @param friendId User ID
     */
    public static void removePublic(long friendId) {
        AppLogger.debug("TTUserInfoInterface", "removePublic " + friendId);
        Bundle msgData = new Bundle();
        msgData.putLong("uId", friendId);
        HandlerMsgDispatcher.send(8252, msgData);
    }

    /**
     * @param accounImid Account IMID
     */
    public static long getUserImidByAccount(long accounImid) {
        // Takes the account already as a long. getUserInfoByAccount converts a string first and
        // then calls the same getUserRelatedId.
        return UserInfoModule.getInstance().getUserRelatedId(accounImid);
    }

    /**
     * @param userId User ID
     */
    public static ReadFlag getUserInfoEntry(long userId) {
        return UserInfoModule.getInstance().getUserCallback(userId);
    }

    /**
     * Get user display name
     * @param userId User ID
     */
    public static String getUserNickname(long userId) {
        // Returns getDisplayName. getUserAvatar, below, returns getUserNickName.
        return UserInfoModule.getInstance().getDisplayName(userId);
    }

    /**
     * @param userId User ID
     */
    public static String getUserAvatar(long userId) {
        // Return nick name
        return UserInfoModule.getInstance().getUserNickName(userId);
    }

}

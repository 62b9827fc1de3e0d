/*
 * Keeps a static list of custom users and answers lookups against it, together with the owner data
 * held in CustomUserHelper. addAojiUser fills the list for one channel type. loadCustomUsers,
 * addAppFriends, updateOwnerInfo and the two status sync methods push the owner first and then
 * each listed user into the contacts, the friend list or DataCenter statuses. Lookups scan the
 * list linearly by contact id or friend id and fall back to a fixed value when nothing matches,
 * such as 0, a default drawable or a default string. The owner uses contact id -1, and the list
 * entry built here uses -3.
 */
package com.quararex.tt.dataprovider;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.packet.FriendStatus;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.SystemUtils;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 定制用户列表实现 当前支持：aoji好友、注册用户
 */
public class CustomUserList {

    /**
     * 定制用户信息数据
     */

    private static Vector<CustomUserInfo> customUsers = new Vector<CustomUserInfo>();
    private static String logTag = "CustomService";

    // 增加定制的好友信息：aoji
    public static void addAojiUser()
    {
        // 只有渠道类型为5时才添加aoji
        if(SystemUtils.getChannelType() != 5)
            return;

        // Contact id -3 keeps this entry apart from the owner's -1, and friendId is derived from
        // the resource number so that friend-id lookups can match it.
        CustomUserInfo aoji = new CustomUserInfo();
        aoji.channelId = 30L;
        aoji.contactId = -3;
        aoji.telNumber = TTApp.appContext.getResources().getString(R.string.aoji_number);
        aoji.friendId = DataUtil.phoneNumberToLong(aoji.telNumber);
        aoji.resId = R.drawable.tt_aoji;
        aoji.bigResId = R.drawable.tt_aoji;
        aoji.name = TTApp.appContext.getResources().getString(R.string.aoji_name);
        aoji.nickname = TTApp.appContext.getResources().getString(R.string.aoji_name);
        aoji.email = TTApp.appContext.getResources().getString(R.string.aoji_email);
        aoji.signature = TTApp.appContext.getResources().getString(R.string.aoji_sign);
        // Nothing prevents a repeat call from appending a second identical entry; lookups return
        // the first match.
        customUsers.add(aoji);
    }

    // 加载定制用户信息到联系人列表
    protected static void loadCustomUsers(ConcurrentHashMap<Integer, Integer> sourceIndexToMap,
            ConcurrentHashMap<Long, Integer> friendIdToMap, Vector<ContactInfo2> sourceList) {
        // The owner is not in customUsers, so this size is unaffected. The owner takes the first
        // new list position, and the custom users follow in list order.
        int uSize = customUsers.size();

        // 注册用户
        CustomUserHelper.addCustomUser(sourceIndexToMap, friendIdToMap, sourceList, -1,
                CustomUserHelper.ownerName, CustomUserHelper.ownerNumber);

        // 定制用户
        for(int i = 0; i < uSize; i++) {
            CustomUserInfo tmpInfo = customUsers.get(i);
            CustomUserHelper.addCustomUser(sourceIndexToMap, friendIdToMap, sourceList,
                    tmpInfo.contactId, tmpInfo.name, tmpInfo.telNumber);
        }
    }

    public static boolean isCustomUserById(int uContactId) {

        // Only customUsers is searched, so the owner's -1 returns false here.
        int uSize = customUsers.size();
        for(int i = 0; i < uSize; i++) {
            CustomUserInfo tmpInfo = customUsers.get(i);
            if(uContactId == tmpInfo.contactId) {
                AppLogger.debug(logTag, "isCustomUser uContactId:" + uContactId
                        + " m_uContactId:" + tmpInfo.contactId);
                return true;
            }
        }
        return false;
    }

    public static boolean isCustomUserByFriendId(long uFriendId) {

        // A friend id of 0 returns false without scanning, even if an entry's friendId is 0.
        if(0 != uFriendId) {
            int uSize = customUsers.size();
            for(int i = 0; i < uSize; i++) {
                CustomUserInfo tmpInfo = customUsers.get(i);
                if(uFriendId == tmpInfo.friendId) {
                    AppLogger.debug(logTag, "isCustomerUser uFriendId:" + uFriendId
                            + " m_uFriendId:" + tmpInfo.friendId);
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isDefaultUser(Long long1) {
        // Uses Long.equals on the boxed owner id; before setOwnerInfo runs, ownerFriendId is 0, so
        // an argument of 0 matches.
        return long1.equals(CustomUserHelper.ownerFriendId);
    }

    // 根据朋友ID获取联系人ID
    protected static int getContactIdByFriendId(long uFriendId) {

        // The zero guard and a failed scan both return 0. Unlike getContactIdByChannel, the
        // owner's friend id is not mapped to -1 here.
        if(0 != uFriendId) {
            int uSize = customUsers.size();
            for(int i = 0; i < uSize; i++) {
                CustomUserInfo tmpInfo = customUsers.get(i);
                if(uFriendId == tmpInfo.friendId) {
                    AppLogger.debug(logTag, "getContactId uContactId:" + uFriendId
                            + " m_uFriendId:" + tmpInfo.contactId);
                    return tmpInfo.contactId;
                }
            }
            return 0;
        }
        return 0;
    }

    public static void updateOwnerInfo() {
        String strAccount = AppPreferences.getInstance().getOwnNumber(TTApp.getAppContext());
        String strName = AppPreferences.getInstance().getOwnName(TTApp.getAppContext());
        // Null preferences become empty strings, so setOwnerInfo overwrites the stored name and
        // number instead of keeping them; afterwards each custom user's contact is rewritten as
        // well.
        CustomUserHelper.setOwnerInfo((strName == null) ? "" : strName,
                (strAccount == null) ? "" : strAccount);

        addAppContacts();
    }

    public static boolean isUnknownContact(int uContactId) {
        // True only for -1, the contact id given to the owner entry.
        return uContactId == -1;
    }

    public static int getCustomResId(long uContactId) {
    	// In the TP package, id 10000 returns the default image before the list is scanned.
    	if(TPPackageUtil.isTpPackage() && uContactId == 10000L)
    	{
    		return R.drawable.tt_image;
    	}
    	
        // The long argument is compared with the int contactId by widening. Id 0 and unmatched ids
        // both fall back to tt_image.
        if(0 != uContactId) {
            int uSize = customUsers.size();
            AppLogger.debug(logTag, "getCustomResId uContactId:" + uContactId);
            for(int i = 0; i < uSize; i++) {
                CustomUserInfo tmpInfo = customUsers.get(i);
                if(uContactId == tmpInfo.contactId) {
                    AppLogger.debug(logTag, "getTelId uContactId:" + uContactId + " m_uFriendId:"
                            + tmpInfo.friendId);
                    return tmpInfo.resId;
                }
            }
            return R.drawable.tt_image;
        }

        return R.drawable.tt_image;
    }

    public static String getCustomName(int nContactId) {

        // Id 0 and unmatched ids both return the contact_assistant_call string.
        if(nContactId != 0) {
            AppLogger.debug(logTag, "getCustomName uContactId:" + nContactId);
            int nSize = customUsers.size();
            for(int i = 0; i < nSize; i++) {
                CustomUserInfo tmpInfo = customUsers.get(i);
                if(nContactId == tmpInfo.contactId) {
                    AppLogger.debug(logTag, "getCustomName uContactId:" + nContactId
                            + " m_strName:" + tmpInfo.name);
                    return tmpInfo.name;
                }
            }
            return TTApp.appContext.getResources()
                    .getString(R.string.contact_assistant_call);
        }

        return TTApp.appContext.getResources().getString(R.string.contact_assistant_call);
    }

    protected static void addDefaultFriend() {
        // Status 1 is kept only when msgCenter exists and MessageInterface reports a friend login;
        // otherwise status 2 is used. These are the same values that syncOnlineStatus and
        // syncOfflineStatus send.
        int uStatus = 1;
        if(SndaTTService.msgCenter != null) {
            if(!MessageInterface.isFriLoggedIn()) {
                uStatus = 2;
            }
        } else {
            uStatus = 2;
        }
        AppLogger.debug(logTag, "AddDefaultFriend localStatus:" + uStatus);
        addAppFriends(uStatus);
    }

    public static int getBigResId(long uContactId) {

        // Same scan as getCustomResId, but with big_contact_icon as the fallback and no TP special
        // case.
        if(0 != uContactId) {
            int uSize = customUsers.size();
            AppLogger.debug(logTag, "getCustomResId uContactId:" + uContactId);
            for(int i = 0; i < uSize; i++) {
                CustomUserInfo tmpInfo = customUsers.get(i);
                if(uContactId == tmpInfo.contactId) {
                    AppLogger.debug(logTag, "getTelId uContactId:" + uContactId + " m_uFriendId:"
                            + tmpInfo.friendId);
                    return tmpInfo.bigResId;
                }
            }
            return R.drawable.big_contact_icon;
        }

        return R.drawable.big_contact_icon;
    }

    protected static void syncOnlineStatus() {
        // The owner goes first and then each custom user, all with status 1. Each update gets its
        // own FriendStatus object. syncOfflineStatus mirrors this with status 2.
        FriendStatus status = new FriendStatus();
        status.userId = CustomUserHelper.ownerFriendId;
        status.status = 1;
        DataCenter.updateFriendStatus(status);

        int uSize = customUsers.size();
        for(int i = 0; i < uSize; i++) {
            CustomUserInfo tmpInfo = customUsers.get(i);

            status = new FriendStatus();
            status.userId = tmpInfo.friendId;
            status.status = 1;
            DataCenter.updateFriendStatus(status);
        }

    }

    public static void addAppFriends(int localStatus) {
        int uSize = customUsers.size();
        AppLogger.debug(logTag, "addAppFriend uSize:" + uSize + " uStatus" + localStatus);
        // The owner goes first, then each custom user. Inside addCustomFriend, numbers that
        // convert to 0 are skipped, and nothing is added while DataCenter.friendList is null.
        CustomUserHelper.addCustomFriend(CustomUserHelper.ownerNumber, localStatus, -1);

        for(int i = 0; i < uSize; i++) {
            CustomUserInfo tmpInfo = customUsers.get(i);
            AppLogger.debug(logTag, "addAppFriend uSize:" + uSize + " number " + tmpInfo.telNumber
                    + " uStatus" + localStatus);
            CustomUserHelper.addCustomFriend(tmpInfo.telNumber, localStatus, tmpInfo.contactId);
        }

    }

    public static long getChannelId(long uChannelId) {
        // The argument is compared with friendId, and a match returns that entry's channelId; the
        // entry built in addAojiUser gives 30 for its own friend id. Zero or no match gives 0.
        if(0 != uChannelId) {
            int uSize = customUsers.size();
            AppLogger.debug(logTag, "getchannelId uChannelId:" + uChannelId);
            for(int i = 0; i < uSize; i++) {
                CustomUserInfo tmpInfo = customUsers.get(i);
                if(uChannelId == tmpInfo.friendId) {
                    AppLogger.debug(logTag, "getchannelId uChannelId:" + uChannelId
                            + " m_uFriendId:" + tmpInfo.friendId);
                    return tmpInfo.channelId;
                }
            }
            return 0;
        }
        return 0;
    }

    protected static void syncOfflineStatus() {
        FriendStatus status = new FriendStatus();
        status.userId = CustomUserHelper.ownerFriendId;
        status.status = 2;
        DataCenter.updateFriendStatus(status);

        int uSize = customUsers.size();
        for(int i = 0; i < uSize; i++) {
            CustomUserInfo tmpInfo = customUsers.get(i);

            status = new FriendStatus();
            status.userId = tmpInfo.friendId;
            status.status = 2;
            DataCenter.updateFriendStatus(status);
        }
    }

    public static int getContactIdByChannel(long uChannelId) {
        // 0 returns 0 before the owner check, so an owner id still at its initial 0 never yields
        // -1. The owner's friend id maps to -1 before the list is scanned.
        if(0 == uChannelId) {
            return 0;
        }

        if(uChannelId == CustomUserHelper.ownerFriendId) {
            return -1;
        }

        int uSize = customUsers.size();
        AppLogger.debug(logTag, "getchannelId uChannelId:" + uChannelId);
        for(int i = 0; i < uSize; i++) {
            CustomUserInfo tmpInfo = customUsers.get(i);
            if(uChannelId == tmpInfo.friendId) {
                AppLogger.debug(logTag, "getchannelId uChannelId:" + uChannelId + " m_uFriendId:"
                        + tmpInfo.friendId);
                return tmpInfo.contactId;
            }
        }
        return 0;
    }

    private static void addAppContacts() {
        // Each custom user's existing contact gets its name and number, and each call refreshes
        // the friend list once.
        int size = customUsers.size();
        AppLogger.debug(logTag, "addAppContact uSize:" + size);
        for(int i = 0; i < size; i++) {
            CustomUserInfo tmpInfo = customUsers.get(i);
            CustomUserHelper.updateUserInfo(tmpInfo.contactId, tmpInfo.name, tmpInfo.telNumber);
        }
    }
}

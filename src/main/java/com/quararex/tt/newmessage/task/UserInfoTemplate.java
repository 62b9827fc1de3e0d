/*
 * Processes the result of a user-info request and lets subclasses hook into each outcome. onResult
 * routes a timeout to onTimeout and a missing or non-type-1 response to onFail. Otherwise it saves
 * every returned profile into MessageDataStore tagged with getType, calls onSuccess, then runs two
 * optional follow-ups. shouldSyncBlack and shouldSyncContacts default to true and let subclasses
 * switch off the default-picture request and the loading of unrelated accounts. A profile for the
 * signed-in user is also copied into the stored account.
 */
package com.quararex.tt.newmessage.task;

import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.friend.protocol.FriendProfile;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.account.UserPicModule;
import com.quararex.tt.newmessage.dataprovider.MessageDataStore;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.search.engine.SearchRequests;
import com.quararex.tt.util.AppLogger;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class UserInfoTemplate implements Serializable {

    public abstract void onFail(long[] account);
    
    public abstract void onSuccess(long[] account, Object obj);
    
    public abstract void onTimeout(long[] account);
    
    public boolean shouldSyncBlack() {
        return true;
    }
    
    public boolean shouldSyncContacts() {
        return true;
    }
    
    public abstract int getType();
    
    /**
     * A null obj also counts as failure, since instanceof is false for null.
     */
    private final boolean isFailed(Object obj) {
        return !(obj instanceof FriendDetailListResponse)
                || ((FriendDetailListResponse)obj).type != 1;
    }
    
    private final void saveFriendInfo(Object obj) {
        if (!(obj instanceof FriendDetailListResponse)) {
            return;
        }
        FriendDetailListResponse response = (FriendDetailListResponse)obj;
        FriendProfile items[] = response.items;
        // The loop runs to response.count, not items.length, so count must not exceed the array
        // length. A null item is skipped and its slot in dtos stays null.
        if (items != null && response.count != 0) {
            ChatMessage dtos[] = new ChatMessage[response.count];
            for (int i = 0; i < response.count; i++) {
                if (items[i] == null) {
                    continue;
                }
                // A profile whose uin matches getSelfImid is also saved to the account.
                if (items[i].uin == MessageInterface.getSelfImid()) {
                    saveUserInfo(items[i]);
                }
                // An existing stored record is updated in place; otherwise a new ChatMessage is
                // filled from the profile.
                dtos[i] = MessageDataStore.getUserInfo(items[i].uin);
                if (dtos[i] != null) {
                    dtos[i].fillFromFriend(items[i]);
                } else {
                    dtos[i] = new ChatMessage();
                    dtos[i].fillFromFriend(items[i]);
                }
                // previewText is empty for uin 0; otherwise it is the name DataCenter returns for
                // that uin.
                if (dtos[i].uin == 0) {
                    dtos[i].previewText = "";
                } else {
                    String newText = DataCenter.getNameByTelephone(dtos[i].uin);
                    dtos[i].previewText = newText;
                }
            }
            // The whole array, including any null slots, is stored under this task's type and then
            // sent to search.
            MessageDataStore.updateUserInfo(dtos, getType());
            SearchRequests.sendUpdateUsers(dtos);
        }
    }
    
    public final void saveUserInfo(FriendProfile profile) {
        if (profile == null) {
            return;
        }
        ContactProfile contact = MessageInterface.getAccount();
        contact.updateTime = profile.uin;
        contact.remark = profile.nickname;
        contact.gender = profile.sex;
        // The year is an offset from 1900, e.g. a value of 90 gives 1990.
        contact.birthYear = 1900 + profile.constellation;
        contact.birthMonth = profile.bloodType;
        contact.birthDay = profile.job;
        contact.alias = profile.email;
        contact.givenName = profile.mobile;
        contact.familyName = profile.website;
        contact.signature = profile.levelName;
        contact.legacyTime = profile.updateTime;
        contact.legacyFlag = profile.hasExtra;
        contact.verified = true;
        AccountModule.getInstance().saveAccount(contact);
    }
    
    private final void removeBlackFriends(long[] accounts) {
        if (shouldSyncBlack()) {
            UserPicModule.getInstance().requestUserDefPics(accounts);        
        }
    }
    
    private final void checkContacts(long[] accounts) {
        if (!shouldSyncContacts() || accounts == null || accounts.length == 0) {
            return;
        }
        ArrayList<Long> unRelatedList = new ArrayList<Long>();
        for (long account : accounts) {
            // Each account whose user info is not related is collected. E.g. accounts {5, 7, 9}
            // with only 7 unrelated lead to loadUserInfos({7}).
            if (!UserInfoInterface.getUserInfo(account).isRelated()) {
                unRelatedList.add(account);
            }
        }
        if (unRelatedList.size() != 0) {
            long[] unRelatedArray = new long[unRelatedList.size()];
            int i = 0;
            for (long account : unRelatedList) {
                unRelatedArray[i++] = account;
            }
            UserInfoInterface.loadUserInfos(unRelatedArray);
        }
    }
        
    public final void onResult(boolean timeout, long[] accounts, Object obj) {
        // Timeout is checked first, so obj is ignored on timeout. Only the first account is logged
        // in each branch.
        if (timeout) {
            if (accounts != null && accounts.length > 0) {
                AppLogger.error("TTGetUserInfoTemplate", "timeout " + accounts[0]);
            }
            onTimeout(accounts);
        } else if (isFailed(obj)) {
            if (accounts != null && accounts.length > 0) {
                AppLogger.error("TTGetUserInfoTemplate", "fail " + accounts[0]);
            }
            onFail(accounts);
        } else {
            if (accounts != null && accounts.length > 0) {
                AppLogger.debug("TTGetUserInfoTemplate", "success " + accounts[0]);
            }
            // Profiles are saved before onSuccess, so subclass notifications run after the store
            // holds the new data; the two sync steps follow.
            saveFriendInfo(obj);
            onSuccess(accounts, obj);
            removeBlackFriends(accounts);
            checkContacts(accounts);
        }
    }
}

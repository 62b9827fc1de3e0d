/*
 * Base for handlers of user-info replies: onResult sorts each reply into timeout, failure or
 * success and calls the matching subclass hook. Success runs a fixed sequence. Every returned
 * profile is cached in the user-info provider, then onSuccess runs, then default picture tokens
 * and base info are requested for the requested uins unless the subclass turns these off. A
 * profile whose uin matches the current user's also refreshes the account's stored user info.
 */
package com.quararex.tt.makefriend.task;

import com.quararex.tt.dataprovider.ContactInfo;
import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.friend.dataprovider.ConstellationUtil;
import com.quararex.tt.friend.protocol.FriendProfile;
import com.quararex.tt.friendmsg.dataprovider.FriendMessage;
import com.quararex.tt.makefriend.MakeFriendAccountFacade;
import com.quararex.tt.makefriend.MakeFriendUserRequests;
import com.quararex.tt.friend.cache.UserInfoProvider;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.AppLogger;

import java.io.Serializable;

public abstract class UserInfoTemplate implements Serializable {

    /**
     * Extra data a subclass may read in its hooks; this template never reads or sets it.
     */
    public Object payload;
    
    public abstract int getMsgType();

    public abstract void onTimeout(long[] uins);

    public abstract void onSuccess(long[] uins, Object data);

    public abstract void onFail(long[] uins);

    private final boolean isFailure(Object data) {
        // Any object that is not a FriendDetailListResponse, including null, counts as failure,
        // and so does a response whose type is not 1.
        return !(data instanceof FriendDetailListResponse) || ((FriendDetailListResponse) data).type !=1;
    }

    private final void cacheFriends(Object data) {
        if (data instanceof FriendDetailListResponse) {
            FriendDetailListResponse ack = (FriendDetailListResponse) data;
            FriendProfile[] profiles = ack.items;
            if (profiles == null || ack.count == 0) {
                return;
            }
            ContactInfo[] users;
            // The array is indexed in step with profiles, so a null profile leaves a null slot in
            // what goes to the provider.
            users = new ContactInfo[ack.count];
            for (int i = 0; i < ack.count; i++) {
                if (profiles[i] == null) {
                    continue;
                }
                if (profiles[i].uin == MakeFriendAccountFacade.getCurrentUserId()) {
                    cacheUserInfo(profiles[i]);
                }
                // An existing cached entry is updated in place; otherwise a new ContactInfo is
                // filled from the profile.
                users[i] = UserInfoProvider.getUserInfo(profiles[i].uin);
                if (users[i] != null) {
                    users[i].fillFromFriend(profiles[i]);
                } else {
                	users[i] = new ContactInfo();
                	users[i].fillFromFriend(profiles[i]);
                }
            }
            UserInfoProvider.updateUserInfos(users, getMsgType());
        }
    }

    private final void notifyMfData(long[] uins) {
        if (shouldUpdateMfData()) {
			SndaTTService.mfDateProvider.requestDefaultPicTokens(uins);
        }
    }

    private final void notifyDataProvider(long[] uins) {
        if (shouldUpdateProvider()) {
            MakeFriendUserRequests.requestUserBaseInfo(uins);
        }
    }

    public final void cacheUserInfo(FriendProfile r) {
        if (r != null) {
            // Edits the object returned by the facade, then hands it back through setUserInfo.
            FriendMessage userInfo = MakeFriendAccountFacade.getUserInfo();
            userInfo.sndaId = r.uin;

            userInfo.name = r.nickname;
            userInfo.sex = r.sex;

            // 出生年在协议中以 1900 为基准; tags 15, 16 and 17 carry year, month and day, as
            // ContactInfo.fillFromFriend reads them.
            userInfo.year = r.constellation + 1900;
            userInfo.month = r.bloodType;

            userInfo.school = r.school;
            // The constellation id is derived from bloodType, which also supplies month, and from
            // job.
            userInfo.constellation = ConstellationUtil.getConstellationId(r.bloodType, r.job);

            userInfo.signature = r.signature;

            userInfo.valid = true;
            MakeFriendAccountFacade.setUserInfo(userInfo);
        }
    }

    public final void onResult(boolean timeout, long[] uins, Object data) {
        if (timeout) {
            // Logging needs a non-empty uins array, but the hook is called even when uins is null.
            if (uins != null && uins.length > 0) {
                AppLogger.error("GetUserInfoTemplate", "timeout " + uins[0]);
            }
            onTimeout(uins);
        } else {
            if (isFailure(data)) {
                if (uins != null && uins.length > 0) {
                    AppLogger.error("GetUserInfoTemplate", "fail " + uins[0]);
                }
                onFail(uins);
            } else {
                if (uins != null && uins.length > 0) {
                    AppLogger.debug("GetUserInfoTemplate", "success " + uins[0]);
                }
                // Caching runs before onSuccess, so subclass hooks already see the updated
                // provider and user info; the two follow-up requests run after the hook.
                cacheFriends(data);
                onSuccess(uins, data);
                notifyMfData(uins);
                notifyDataProvider(uins);
            }
        }
    }

    public boolean shouldUpdateMfData() {
        return true;
    }
    
    public boolean shouldUpdateProvider() {
        return true;
    }
}

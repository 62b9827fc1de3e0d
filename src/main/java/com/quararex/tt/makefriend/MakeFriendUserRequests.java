/*
 * Static entry points that act on a single user: blacklisting, following, deleting, flagging, and
 * reading or updating base info. The six single-user actions log, put the target id under
 * "uSndaId" in a Bundle, and optionally add "nFlag". They then pass it to FriendMsgDispatcher.send
 * with a fixed code per action. The two base-info lookups instead go straight to the
 * MakeFriendUserInfoModule singleton. updateUserBaseInfo only reports whether its request was
 * handed to the dispatcher.
 */
package com.quararex.tt.makefriend;

import android.os.Bundle;

import com.quararex.tt.dataprovider.ContactInfo;
import com.quararex.tt.friendmsg.dataprovider.FriendMsgDispatcher;
import com.quararex.tt.makefriend.task.UserInfoTemplate;
import com.quararex.tt.util.AppLogger;

public class MakeFriendUserRequests
{
    private static boolean enabled;

    static
    {
        enabled = true;
    }

    public MakeFriendUserRequests()
    {
    }

    /**
     * Sent under code 155; removeBlack pairs with it using 157.
     */
    public static void addBlack(long friendId)
    {
        AppLogger.debug("MakeFriendUserInterface", (new StringBuilder()).append("addBlack ").append(friendId).toString());
        Bundle bundle = new Bundle();
        bundle.putLong("uSndaId", friendId);
        FriendMsgDispatcher.send(155, bundle);
    }

    /**
     * Sent under code 151; removeFocus pairs with it using 153.
     */
    public static void addFocus(long friendId)
    {
        AppLogger.debug("MakeFriendUserInterface", (new StringBuilder()).append("addFocus ").append(friendId).toString());
        Bundle bundle = new Bundle();
        bundle.putLong("uSndaId", friendId);
        FriendMsgDispatcher.send(151, bundle);
    }

    /**
     * The flag travels with the id under "nFlag" and code 129.
     */
    public static void deleteUserInfo(long friendId, int flag)
    {
        AppLogger.debug("MakeFriendUserInterface", (new StringBuilder()).append("delUserInfo ").append(friendId).append(" Flag = ").append(flag).toString());
        Bundle bundle = new Bundle();
        bundle.putLong("uSndaId", friendId);
        bundle.putInt("nFlag", flag);
        FriendMsgDispatcher.send(129, bundle);
    }

    /**
     * Direct call on the module; nothing goes through the dispatcher.
     */
    public static ContactInfo getUserBaseInfo(long sndaId)
    {
        return MakeFriendUserInfoModule.getInstance().getUserBaseInfo(sndaId);
    }

    public static void removeBlack(long friendId)
    {
        AppLogger.debug("MakeFriendUserInterface", (new StringBuilder()).append("removeBlack ").append(friendId).toString());
        Bundle bundle = new Bundle();
        bundle.putLong("uSndaId", friendId);
        FriendMsgDispatcher.send(157, bundle);
    }

    public static void removeFocus(long friendId)
    {
        AppLogger.debug("MakeFriendUserInterface", (new StringBuilder()).append("removeFocus ").append(friendId).toString());
        Bundle bundle = new Bundle();
        bundle.putLong("uSndaId", friendId);
        FriendMsgDispatcher.send(153, bundle);
    }

    public static void requestUserBaseInfo(long userIds[])
    {
        // A null or empty array is ignored, so the module never receives an empty id list.
        if(userIds == null || userIds.length == 0)
            return;
        else
            MakeFriendUserInfoModule.getInstance().requestUserStatus(userIds);
        return;
    }

    /**
     * Same bundle layout as deleteUserInfo, but sent under code 131.
     */
    public static void saveUserBaseInfoFlag(long friendId, int flag)
    {
        AppLogger.debug("MakeFriendUserInterface", (new StringBuilder()).append("getUserBaseInfoSavedFlag ").append(friendId).append(" Flag = ").append(flag).toString());
        Bundle bundle = new Bundle();
        bundle.putLong("uSndaId", friendId);
        bundle.putInt("nFlag", flag);
        FriendMsgDispatcher.send(131, bundle);
    }

    public static boolean updateUserBaseInfo(long userIds[], UserInfoTemplate userInfo)
    {
        boolean result = true;
        AppLogger.debug("MakeFriendUserInterface", "updateUserBaseInfo");
        // Returns false and sends nothing when there are no ids or no template. Otherwise the
        // template rides along as a Serializable under "iCallBack", with the whole id array under
        // "uSndaIds".
        if(userIds == null || userIds.length == 0 || userInfo == null)
        {
            AppLogger.error("MakeFriendUserInterface", "getUserInfo uSndaIds == null");
            result = false;
        } else
        {
            Bundle bundle = new Bundle();
            bundle.putLongArray("uSndaIds", userIds);
            bundle.putSerializable("iCallBack", userInfo);
            FriendMsgDispatcher.send(132, bundle);
        }
        return result;
    }
}

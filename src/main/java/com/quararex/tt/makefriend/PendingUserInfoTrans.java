/*
 * Transaction data for a profile update, marking whether it belongs to registration.
 */
package com.quararex.tt.makefriend;

import com.quararex.tt.friendmsg.dataprovider.FriendMessage;

public class PendingUserInfoTrans {
    public FriendMessage userInfo;
    public boolean isRegister;
}

/*
 * Callback that receives a friend option record for a given account id.
 */
package com.quararex.tt.makefriend;

import com.quararex.tt.friend.protocol.FriendOptionRecord;

public interface FriendInfoCallback {
    public void onFriendInfo(long sndaId, FriendOptionRecord ack);
}

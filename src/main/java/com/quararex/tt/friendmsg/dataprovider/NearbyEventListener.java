/*
 * Callback interface receiving an event type, an integer parameter and an untyped payload.
 */
package com.quararex.tt.friendmsg.dataprovider;

public interface NearbyEventListener
{
    public void onFriendEvent(int type, int param, Object objData);
}

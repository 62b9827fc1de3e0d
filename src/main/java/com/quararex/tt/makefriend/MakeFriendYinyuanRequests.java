/*
 * Static senders for the record list. Each packs its arguments into a Bundle and passes it to
 * FriendMsgDispatcher.send under its own code, from 176 to 180. Clearing, querying and syncing
 * send an empty Bundle.
 */
package com.quararex.tt.makefriend;

import android.os.Bundle;

import com.quararex.tt.friendmsg.dataprovider.FriendMsgDispatcher;
import com.quararex.tt.friend.cache.CallLogEntity;

public class MakeFriendYinyuanRequests
{

    public MakeFriendYinyuanRequests()
    {
    }

    public static void addRecord(CallLogEntity callLogEntity)
    {
        Bundle bundle = new Bundle();
        // The whole entity goes in as a Serializable under "record".
        bundle.putSerializable("record", callLogEntity);
        FriendMsgDispatcher.send(178, bundle);
    }

    public static void clearRecords()
    {
        FriendMsgDispatcher.send(177, new Bundle());
    }

    public static void deleteRecord(long userId)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("uSndaId", userId);
        FriendMsgDispatcher.send(179, bundle);
    }

    public static void queryRecords()
    {
        FriendMsgDispatcher.send(176, new Bundle());
    }

    public static void syncRecords()
    {
        FriendMsgDispatcher.send(180, new Bundle());
    }
}

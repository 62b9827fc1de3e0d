/*
 * Serializable record of a nearby person, with static conversions to and from the packet types
 * FriendEntry and FriendGroupRequest. Fields are paired by position rather than by name: for
 * example lastContactTime goes to FriendEntry.imId, and imId goes to updateTime. toDetail and
 * fromDetail copy the same pairs in opposite directions, so a round trip keeps every field.
 */
package com.quararex.tt.friendmsg.dataprovider;

import com.quararex.tt.friendmsg.packet.FriendEntry;
import com.quararex.tt.friendmsg.packet.FriendGroupRequest;

import java.io.Serializable;

public class NearbyPersonRecord implements Serializable
{
    public long   sndaId;
    public long   lastContactTime;
    public short  status;
    public short  level;
    public long   netType;
    public long   imId;
    public short  type;
    public int    count;
    public int    extra1;
    public int    extra2;
    public int    extra3;
    public String nickname;

    /**
     * Copies only sndaId, lastContactTime, imId and netType from the record, and totalFriends
     * becomes memberCount. Every other field is dropped.
     */
    public static FriendGroupRequest toSummary(NearbyPersonRecord myRc, int totalFriends) {
        FriendGroupRequest sd = new FriendGroupRequest();
        sd.ownerId = myRc.lastContactTime;
        sd.createTime = myRc.imId;
        sd.version = myRc.netType;
        sd.memberCount = totalFriends;
        sd.groupId = myRc.sndaId;

        return sd;
    }

    /**
     * Returns a new FriendEntry on each call; the nickname String is shared with the record, not
     * copied.
     */
    public static FriendEntry toDetail(NearbyPersonRecord myRc) {
        FriendEntry entry = new FriendEntry();
        entry.userId = myRc.sndaId;
        entry.imId = myRc.lastContactTime;

        entry.sex = myRc.status;
        entry.age = myRc.level;

        entry.createTime = myRc.netType;
        entry.updateTime = myRc.imId;
        entry.relation = myRc.type;
        entry.flag1 = myRc.count;
        entry.flag2 = myRc.extra1;
        entry.flag3 = myRc.extra2;
        entry.flag4 = myRc.extra3;

        entry.name = myRc.nickname;

        return entry;
    }

    public static NearbyPersonRecord fromDetail(FriendEntry entry) {

        NearbyPersonRecord myRc = new NearbyPersonRecord();
        myRc.sndaId = entry.userId;
        myRc.lastContactTime = entry.imId;

        myRc.status = entry.sex;
        myRc.level = entry.age;

        myRc.netType = entry.createTime;
        myRc.imId = entry.updateTime;

        myRc.type = entry.relation;
        myRc.count = entry.flag1;
        myRc.extra1 = entry.flag2;
        myRc.extra2 = entry.flag3;
        myRc.extra3 = entry.flag4;

        myRc.nickname = entry.name;

        return myRc;
    }

}

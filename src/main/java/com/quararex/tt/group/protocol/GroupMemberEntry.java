package com.quararex.tt.group.protocol;

import java.nio.ByteBuffer;

/**
 * Each entry is 22 bytes: two longs, an int and a short, with no padding.
 */
public class GroupMemberEntry {
    public long uin;
    public long joinTime;
    public int role;
    public short level;

    public void read(ByteBuffer bb) {
        uin = bb.getLong();
        joinTime = bb.getLong();
        role = bb.getInt();
        level = bb.getShort();
    }
}

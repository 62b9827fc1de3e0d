/*
 * One role entry, read as an 8-byte uin and two ints, 16 bytes in all.
 */
package com.quararex.tt.group.protocol;

import java.nio.ByteBuffer;

public class GroupRoleEntry {
    public long uin;
    public int role;
    public int level;

    public void read(ByteBuffer bb) {
        uin = bb.getLong();
        role = bb.getInt();
        level = bb.getInt();
    }
}

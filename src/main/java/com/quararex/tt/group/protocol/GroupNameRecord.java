/*
 * Reads a group name record: id, a name type, three 8-byte values, the name string, an int and a
 * description string.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.packet.PacketStrings;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupNameRecord implements Serializable {
    public long groupId;
    public int nameType;
    public long timeA;
    public long timeB;
    public long timeC;
    public String name;
    public int extraCount;
    public String description;

    public void read(ByteBuffer bb) {
        groupId = bb.getLong();
        nameType = bb.getInt();
        timeA = bb.getLong();
        timeB = bb.getLong();
        timeC = bb.getLong();
        // PacketStrings reads both strings, so each one consumes as many bytes as its encoding
        // takes before the next field.
        name = PacketStrings.readString(bb);
        extraCount = bb.getInt();
        description = PacketStrings.readString(bb);
    }
}

/*
 * Reads an int status followed by five 8-byte values, 44 bytes in all; unlike its neighbours, it
 * has no group id field.
 */
package com.quararex.tt.group.protocol;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupStatusResponse implements Serializable {
    public int status;
    public long timeA;
    public long timeB;
    public long timeC;
    public long timeD;
    public long timeE;

    public void read(ByteBuffer bb) {
        status = bb.getInt();
        timeA = bb.getLong();
        timeB = bb.getLong();
        timeC = bb.getLong();
        timeD = bb.getLong();
        timeE = bb.getLong();
    }
}

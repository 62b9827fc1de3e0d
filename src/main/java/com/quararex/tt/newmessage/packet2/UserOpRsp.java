/*
 * Decodes 31 bytes: an int result followed by the same ids, opCode and opFlag that UserOpReq
 * writes, in the same order.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class UserOpRsp implements Serializable {
   
    public int result;
    public long userId;
    public long peerId;
    public long sessionId;
    public short opCode;
    public byte opFlag;
    
    public void read(ByteBuffer bb)
    {
        result = bb.getInt();
        userId = bb.getLong();
        peerId = bb.getLong();
        sessionId = bb.getLong();
        opCode = bb.getShort();
        opFlag = bb.get();
    }
    
}

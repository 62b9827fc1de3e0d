/*
 * Decodes a result code. Unless the code is 2, it then reads seqId, timestamp, flags, count and up
 * to LimitConfig.MAX_ITEM_COUNT MsgDetail entries into an array preallocated in the constructor.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.util.AppLogger;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class OffMsgResponse
    implements Serializable
{

    public OffMsgResponse()
    {
        items = new MsgDetail[LimitConfig.MAX_ITEM_COUNT];
    }

    public void readFrom(ByteBuffer buffer)
    {
        result = buffer.getInt();
        // On result 2 only the error is logged. The remaining fields keep their earlier values,
        // and no further bytes are consumed.
        if(result == 2)
        {
            AppLogger.error("GetOffMsgContentRsp", "muResult is FAILED");
        } 
        else
        {
            seqId = buffer.getLong();
            timestamp = buffer.getInt();
            flags = buffer.getInt();
            count = buffer.getInt();
            // Caps count to the array length so items[i] stays in bounds, meaning a count of 5
            // reads 2 entries. A negative count reads none.
            if(count > LimitConfig.MAX_ITEM_COUNT)
                count = LimitConfig.MAX_ITEM_COUNT;
            for(int i = 0; i < count; i++)
            {
                items[i] = new MsgDetail();
                items[i].read(buffer);
            }

        }
    }

    public int result;
    public long seqId;
    public int timestamp;
    public int flags;
    public int count;
    public MsgDetail items[];
}

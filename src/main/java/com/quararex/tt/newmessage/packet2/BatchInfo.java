/*
 * Decodes a batch record. A 25-byte fixed part (id, type, timestamp, flag, count) comes first,
 * followed by count BatchItem entries of 12 bytes each. The count is clamped before the array is
 * allocated.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class BatchInfo
    implements Serializable
{

    public BatchInfo()
    {
    }

    public void readFrom(ByteBuffer buffer)
    {
        id = buffer.getLong();
        type = buffer.getInt();
        timestamp = buffer.getLong();
        flag = buffer.get();
        count = buffer.getInt();
        // Clamps count into 0..MAX_ITEMS so a large or negative wire value cannot size a huge
        // array or raise NegativeArraySizeException. For example, 500 becomes 128 and -3 becomes
        // 0, and the field keeps the clamped value.
        if(count > MAX_ITEMS)
            count = MAX_ITEMS;
        if(count < 0)
            count = 0;
        items = new BatchItem[count];
        int i = 0;
        while(i < count) 
        {
            BatchItem batchitem = new BatchItem();
            batchitem.readFrom(buffer);
            items[i] = batchitem;
            i++;
        }
    }

    public static int MAX_ITEMS = 128;
    public long id;
    public int type;
    public long timestamp;
    public byte flag;
    public int count;
    public BatchItem items[];

}

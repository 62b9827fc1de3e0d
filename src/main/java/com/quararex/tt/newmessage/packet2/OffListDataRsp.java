/*
 * Decodes one page of offline-message ids into an array of maxItems allocated for each instance. A
 * result of 2 is logged and nothing after it is read; any other result reads the page fields and
 * the ids.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.util.AppLogger;
import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * 离线消息数据返回
 */
public class OffListDataRsp implements Serializable {
    
    public static int maxItems = 32;
    public int result;
    public long time;
    public byte type;
    public int count;
    public byte flag;
    public int total;
    public int pageNo;
    public int itemCount;
    public long[] ids;
    
    public OffListDataRsp()
    {
        ids = new long[maxItems];
    }
    
    public void read(ByteBuffer bb)
    {
        result = bb.getInt();

        if(result == 2){
            AppLogger.error("OffListDataRsp", "muResult is FAILED");
        }else{
            
            time = bb.getLong();
            type = bb.get();
            count = bb.getInt();
            flag = bb.get();
            // pageNo comes before total on the wire, the opposite of their declaration order.
            pageNo = bb.getInt();
            total = bb.getInt();
            itemCount = bb.getInt();
            // Clamping to maxItems keeps the loop inside ids. Slots past itemCount keep their
            // earlier values, and a negative count reads nothing.
            if (itemCount > maxItems)
            {
                itemCount = maxItems;
            }
            
            for(int i = 0; i < itemCount; ++i)
            {
                ids[i] = bb.getLong();
            }
            
        }
    }
}

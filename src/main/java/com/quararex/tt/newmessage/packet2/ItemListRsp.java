/*
 * Decodes a user's item list into at most 50 FriendRelationItem entries, each reading its own
 * bytes in turn. isOk judges success from flag.
 */
package com.quararex.tt.newmessage.packet2;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class ItemListRsp implements Serializable {
   
    public long userId;
    public int flag;
    public int count;
    public FriendRelationItem[] items;
    private final int maxCount = 50;
    
    public void read(ByteBuffer bb)
    {
        userId = bb.getLong();
        flag = bb.getInt();
        count = bb.getInt();
        // After the cap, count holds the number of items actually read rather than the value that
        // was sent.
        if(count > maxCount)
            count = maxCount;
        if(count > 0)
        {
            items = new FriendRelationItem[count];
            for(int i=0;i<count;++i)
            {
                items[i] = new FriendRelationItem();
                items[i].read(bb);
            }
        }
    }
    
    // the result code sits in the second lowest byte of the flag
    public boolean isOk()
    {
        // flag 0x0100 becomes 0x01000000 after the left shift and then 1, so isOk fails. flag
        // 0x00FF becomes 0x00FF0000 and then 0, so isOk passes.
        int result = (flag << 16) >> 24;
        return (result == 0);
    }
}

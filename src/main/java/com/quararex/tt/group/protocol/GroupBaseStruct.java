/*
 * Holds an id plus up to 32 items and moves them to and from a buffer. getSize has to agree with
 * write, which emits the id, the count and each non-null item.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.util.AppLogger;

import java.nio.ByteBuffer;

public class GroupBaseStruct {
    public long id;
    public int count;
    public GroupBaseItem[] items;    //目前限制不能超过32个items

    public GroupBaseStruct()
    {
        items = new GroupBaseItem[32];
    }

    /**
     * The size is 12 bytes (8 for the id, 4 for the count) plus each item's own size. Null slots
     * log an error and add nothing, just as write skips them.
     */
    public int getSize() {
        int size = 0;
        for (int i = 0; i < count; i++) {
            if(items[i] == null) {
                AppLogger.error("GroupBaseStruct" , "moGroupItem["+i+"] is null");
            } else {
                size += items[i].getSize();
            }
        }

        return 8 + 4 + size;
    }

    public void write(ByteBuffer bb) {
        bb.putLong(id);
        bb.putInt(count);

        for(int i=0; i<count; ++i)
        {
            if(items[i] != null)
            {
                items[i].writeTo(bb);
            }
        }
    }

    public void read(ByteBuffer bb) {
        id = bb.getLong();
        count = bb.getInt();

        //count有可能大于最大限制
        if (count > items.length) {
            count = items.length;
        }

        for(int i=0; i<count; ++i)
        {
            items[i] = new GroupBaseItem();
            items[i].readFrom(bb);
        }
    }

}

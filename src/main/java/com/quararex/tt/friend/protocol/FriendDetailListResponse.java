/*
 * Decodes a friend detail list: a fixed head of type, uin, two flag bytes and count, then count
 * FriendProfile entries read in sequence.
 */
package com.quararex.tt.friend.protocol;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

// 好友详细信息列表响应 (type/uin/flag/flag2/count/items[])

public class FriendDetailListResponse implements Serializable {
    public byte type;
    public long uin;                 // 好友UIN
    public byte flag;
    public byte flag2;
    public int reserved;             // 保留字段
    public int count;		         // items数量
    public FriendProfile[] items;      // 好友简要信息列表

    /**
     * items starts as four null slots and keeps them whenever decode reads no entries.
     */
    public FriendDetailListResponse() {
        items = new FriendProfile[4];
    }


    public void decode(ByteBuffer buf) {
        type  = buf.get();
        uin = buf.getLong();
        flag  = buf.get();
        flag2  = buf.get();
        count  = buf.getInt();
        // Type 2 or a count of zero or less reads no entries, even if count is positive.
        if ((type != 2) && (count > 0)) {
            // Each FriendProfile reads at least 12 bytes, so a count above the bytes left cannot
            // fit and is rejected before allocating.
            if (count > buf.remaining()) {
                throw new BufferUnderflowException();
            }
            items = new FriendProfile[count];
            int i;
            for (i = 0; i < count; i++) {
                items[i] = new FriendProfile();
                items[i].decode(buf);
            }
            // After a full loop this equals count, the number of entries decoded.
            count = i;
        }
    }
}

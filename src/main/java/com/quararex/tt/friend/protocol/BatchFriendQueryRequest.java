package com.quararex.tt.friend.protocol;

import com.quararex.tt.packet.PacketHeader;
import java.nio.ByteBuffer;

public class BatchFriendQueryRequest {

    public long uin;
    public long targetUin;
    public int count;
    public long[] uinList;

    public BatchFriendQueryRequest() {
        uinList = new long[1];
    }


    public int getSize() {
        // The size follows the number of uins actually sent: count, capped at 100 and at
        // uinList.length.
        return (8 * Math.min(Math.min(count, 100), uinList.length)) + 60;
    }

    public void encode(ByteBuffer buf) {
        PacketHeader hdr = new PacketHeader();
        hdr.subCommand = 0x20;
        hdr.command = 0x1037;
        hdr.size = getSize();
        hdr.userId = targetUin;
        hdr.encode(buf);

        buf.putLong(uin);
        buf.putLong(targetUin);
        // At most 100 uins are sent, and no more than uinList holds. The clamp also rewrites the count field itself.
        if (count > 100) {
            count = 100;
        }
        if (uinList != null && count > uinList.length) {
            count = uinList.length;
        }
        buf.putInt(count);
        if (uinList != null) {
            for (int i = 0; i < count; i++) {
                buf.putLong(uinList[i]);
            }
        }

    }
}

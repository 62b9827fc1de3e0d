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
        // The size follows uinList.length, not count. The default one-element list gives 8 + 60 =
        // 68.
        return (8 * uinList.length) + 60;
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
        // At most 100 uins are sent. The clamp also rewrites the count field itself.
        if (count > 100) {
            count = 100;
        }
        buf.putInt(count);
        if (uinList != null) {
            for (int i = 0; i < count; i++) {
                buf.putLong(uinList[i]);
            }
        }

    }
}

/*
 * Decodes one friend application: fixed result, uin, time and flag fields, then a nested identity,
 * then the message string.
 */
package com.quararex.tt.friend.protocol;

import com.quararex.tt.packet.PacketStrings;
import java.io.Serializable;
import java.nio.ByteBuffer;

// 好友申请记录 (result/uin/time/flag/identity/message)

public class FriendApplyRecord implements Serializable {
    public int result;
    public long uin;                 // 申请者UIN
    public long time;                // 申请时间
    public int flag;
    public FriendIdentity identity;     // 嵌套身份信息
    public String message;               // 申请消息

    /**
     * The identity is created here so that decode can fill it in place; decoding twice reuses the
     * same object.
     */
    public FriendApplyRecord() {
        identity = new FriendIdentity();
    }

    public void decode(ByteBuffer buf) {
        result  = buf.getInt();
        uin = buf.getLong();
        time  = buf.getLong();
        flag  = buf.getInt();
        identity.decode(buf);
        // Uses PacketStrings.readString rather than readShortString, so the string's length prefix
        // follows that method's format.
        message = PacketStrings.readString(buf);
    }
}

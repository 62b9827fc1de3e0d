/*
 * Decodes an int result, then type, uin, value1 and value2, 20 bytes, only when result is not 2.
 */
package com.quararex.tt.friend.protocol;

import java.nio.ByteBuffer;

public class FriendSettingResponse {

    public int result;
    public int type;
    public long uin;
    public int value1;
    public int value2;
    public FriendSettingResponse() {
    }

    public void decode(ByteBuffer buf) {
        result = buf.getInt();
        // Result 2 leaves the other fields unchanged.
        if (result != 2) {
            type = buf.getInt();
            uin = buf.getLong();
            value1 = buf.getInt();
            value2 = buf.getInt();
        }
    }
}

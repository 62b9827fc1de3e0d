/*
 * Decodes an int result, then 20 more bytes only when result is not 2: type, value1, uin, value2.
 */
package com.quararex.tt.friend.protocol;

import java.nio.ByteBuffer;

public class FriendRelationResponse {

    public int result;
    public int type;
    public int value1;
    public long uin;
    public int value2;

    public FriendRelationResponse() {
    }

    public void decode(ByteBuffer buf) {
        result = buf.getInt();
        // Result 2 leaves the other fields unchanged.
        if (result != 2) {
            type = buf.getInt();
            value1 = buf.getInt();
            uin = buf.getLong();
            value2 = buf.getInt();
        }
    }
}

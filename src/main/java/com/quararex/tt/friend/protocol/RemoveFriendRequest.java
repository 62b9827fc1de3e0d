/*
 * Encodes a header with userId uin, then uin as the only body field.
 */
package com.quararex.tt.friend.protocol;

import com.quararex.tt.packet.PacketHeader;
import java.nio.ByteBuffer;

/**
 * Command: 0x1005
 * 删除好友请求
 */
public class RemoveFriendRequest {

 public long uin;  // 要删除的好友UIN

 public RemoveFriendRequest() {
 }

 /**
  * 48 is the 8 body bytes written below plus 40.
  */
 public int getSize() {
   return 48;
 }

 public void encode(ByteBuffer buf) {
   PacketHeader hdr = new PacketHeader();
   hdr.size = getSize();
   hdr.subCommand = 0x20;
   hdr.command = 0x1005;
   hdr.userId = uin;
   hdr.encode(buf);

   // 请求体
   buf.putLong(uin);
 }
}

/*
 * Builds the fixed-size cancel request: a header whose userId is uin, followed by uin as the only
 * body field.
 */
package com.quararex.tt.friend.protocol;

import com.quararex.tt.packet.PacketHeader;
import java.nio.ByteBuffer;

/**
 * Command: 0x1044
 * 撤销好友请求
 */
public class CancelFriendRequest {

 public long uin;

 public CancelFriendRequest() {
 }

 /**
  * 48 is the 8 body bytes written below plus 40, so keep it in step if the body changes.
  */
 public int getSize() {
   return 48;
 }

 public void encode(ByteBuffer buf) {
   PacketHeader hdr = new PacketHeader();
   hdr.size = getSize();
   hdr.subCommand = 0x30;
   hdr.command = 0x1044;
   hdr.userId = uin;
   hdr.encode(buf);

   // 请求体
   buf.putLong(uin);
 }
}

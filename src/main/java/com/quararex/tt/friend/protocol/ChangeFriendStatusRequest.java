/*
 * Encodes a status change as a header with userId uin, then uin and the new status.
 */
package com.quararex.tt.friend.protocol;

import com.quararex.tt.packet.PacketHeader;
import java.nio.ByteBuffer;

/**
 * Command: 0x102C
 * 修改好友状态请求
 */
public class ChangeFriendStatusRequest {

 public long uin;
 public int status;  // 新状态

 public ChangeFriendStatusRequest() {
 }

 /**
  * 52 is the 12 body bytes (8 for uin, 4 for status) plus 40.
  */
 public int getSize() {
   return 52;
 }

 public void encode(ByteBuffer buf) {
   PacketHeader hdr = new PacketHeader();
   hdr.size = getSize();
   hdr.subCommand = 0x30;
   hdr.command = 0x102C;
   hdr.userId = uin;
   hdr.encode(buf);

   // 请求体
   buf.putLong(uin);
   buf.putInt(status);
 }
}

/*
 * Encodes a header with userId uin, then uin and an int value.
 */
package com.quararex.tt.friend.protocol;

import com.quararex.tt.packet.PacketHeader;
import java.nio.ByteBuffer;

/**
 * Command: 0x1047
 * 设置好友备注请求
 */
public class SetFriendRemarkRequest {

 public long uin;
 public int value;    // 备注值

 public SetFriendRemarkRequest() {
 }

 /**
  * 52 is the 12 body bytes below plus 40.
  */
 public int getSize() {
   return 52;
 }

 public void encode(ByteBuffer buf) {
   PacketHeader hdr = new PacketHeader();
   hdr.size = getSize();
   hdr.subCommand = 0x30;
   hdr.command = 0x1047;
   hdr.userId = uin;
   hdr.encode(buf);

   // 请求体
   buf.putLong(uin);
   buf.putInt(value);  // int类型
 }
}

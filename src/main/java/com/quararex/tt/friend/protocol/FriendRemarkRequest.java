/*
 * Encodes a remark request: a header with userId uin, then uin, targetUin, type and the remark
 * string.
 */
package com.quararex.tt.friend.protocol;

import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.packet.PacketStrings;
import java.nio.ByteBuffer;

/**
 * Command: 0x100A
 * 好友备注请求
 */
public class FriendRemarkRequest {

 public long uin;
 public long targetUin;  // 目标UIN
 public int type;
 public String remark;

 public FriendRemarkRequest() {
 }

 /**
  * Returns 72 whatever remark holds; the body is 20 fixed bytes followed by the string.
  */
 public int getSize() {
   return 72;
 }

 public void encode(ByteBuffer buf) {
   PacketHeader hdr = new PacketHeader();
   hdr.size = getSize();
   hdr.subCommand = 0x20;
   hdr.command = 0x100A;
   hdr.userId = uin;
   hdr.encode(buf);

   // 请求体
   buf.putLong(uin);
   buf.putLong(targetUin);
   buf.putInt(type);
   // The string goes out through PacketStrings.writeString, which sets its length format.
   PacketStrings.writeString(buf, remark);
 }
}

package com.quararex.tt.friend.protocol;

import com.quararex.tt.packet.PacketHeader;
import java.nio.ByteBuffer;

/**
 * Command: 0x1001
 * 交友注册请求 of the signed-in account (uin, its IM id); the reply is command 0x1002
 * (FriendStatusRecord: the status, the make-friends id as sequence, the IM id as expireTime).
 */
public class FriendRegisterRequest {

 public long uin;

 public int getSize() {
   return 40 + 8;
 }

 public void encode(ByteBuffer buf) {
   PacketHeader hdr = new PacketHeader();
   hdr.size = getSize();
   hdr.subCommand = 0x20;
   hdr.command = 0x1001;
   hdr.userId = uin;
   hdr.encode(buf);

   // 请求体
   buf.putLong(uin);
 }
}

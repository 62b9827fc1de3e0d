/*
 * Encodes a message request: a header whose subCommand is the caller's command, then uin, type and
 * the payload list.
 */
package com.quararex.tt.friend.protocol;

import com.quararex.tt.packet.PacketHeader;
import java.nio.ByteBuffer;

/**
 * Command: 0xC0E
 * 发送好友消息请求
 */
public class SendFriendMessageRequest {

 public long uin;
 public byte type;
 public FriendMessageList payload;

 public SendFriendMessageRequest() {
 }

 /**
  * payload must be set; 49 is 40 plus 9 body bytes, e.g. a 30-byte payload gives 79.
  */
 public int getSize() {
   return payload.getSize() + 49;
 }

 public void encode(ByteBuffer buf, short command) {
   PacketHeader hdr = new PacketHeader();
   hdr.size = getSize();
   // subCommand comes from the argument rather than a constant.
   hdr.subCommand = command;
   hdr.command = 0xC0E;
   hdr.userId = uin;
   hdr.encode(buf);

   // 请求体
   buf.putLong(uin);
   buf.put(type);

   // payload 类型: 可变记录列表
   payload.encode(buf);
 }
}

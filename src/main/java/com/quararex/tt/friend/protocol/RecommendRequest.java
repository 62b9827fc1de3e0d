package com.quararex.tt.friend.protocol;

import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.packet.PacketStrings;
import java.nio.ByteBuffer;

/**
 * Command: 0x1003
 * 交友登录请求; the reply is command 0x1004 (FriendInfoRsp).
 */
public class RecommendRequest {

 public long uin;
 public String ip;
 public int platform;
 public int locationCode;
 public int optType;
 public int num;
 public String name;

 public int getSize() {
   return 40 + 8 + PacketStrings.byteLengthOfString(ip) + 16
       + PacketStrings.byteLengthOfString(name);
 }

 public void encode(ByteBuffer buf) {
   PacketHeader hdr = new PacketHeader();
   hdr.size = getSize();
   hdr.subCommand = 0x20;
   hdr.command = 0x1003;
   hdr.userId = uin;
   hdr.encode(buf);

   // 请求体
   buf.putLong(uin);
   PacketStrings.writeString(buf, ip);
   buf.putInt(platform);
   buf.putInt(locationCode);
   buf.putInt(optType);
   buf.putInt(num);
   PacketStrings.writeString(buf, name);
 }
}

/*
 * Encodes a batch delete: a header, then uin, count and the first count entries of uins.
 */
package com.quararex.tt.friend.protocol;

import com.quararex.tt.packet.PacketHeader;
import java.nio.ByteBuffer;

/**
 * Command: 0x102F
 * 删除好友请求 (批量)
 */
public class DeleteFriendsRequest {

 public long uin;      // 自己UIN
 public int count;     // 要删除的好友数量
 public long[] uins;   // 要删除的好友UIN列表

 public DeleteFriendsRequest() {
 }

 /**
  * Grows by 8 per uin, e.g. count 3 gives 3 * 8 + 52 = 76.
  */
 public int getSize() {
   return count * 8 + 52;
 }

 public void encode(ByteBuffer buf) {
   PacketHeader hdr = new PacketHeader();
   hdr.size = getSize();
   hdr.subCommand = 0x20;
   hdr.command = 0x102F;
   hdr.userId = uin;
   hdr.encode(buf);

   // 请求体
   buf.putLong(uin);
   buf.putInt(count);

   // 批量删除: uins数组
   for (int i = 0; i < count; i++) {
     buf.putLong(uins[i]);
   }
 }
}

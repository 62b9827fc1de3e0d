/*
 * Encodes an update request: a header, uin and type, then, when count is positive and data is
 * non-empty, count, dataLength, the first count ids and every data byte.
 */
package com.quararex.tt.friend.protocol;

import com.quararex.tt.packet.PacketHeader;
import java.nio.ByteBuffer;

/**
 * Command: 0xC12
 * 更新好友列表请求
 */
public class UpdateFriendListRequest {

 public long uin;
 public byte type;
 public int cmdFlag;
 public int count;
 public long[] ids;
 public int dataLength;   // 在encode中设置
 public byte[] data;

 public UpdateFriendListRequest() {
 }

 /**
  * Example: count 2 with 5 data bytes gives 16 + 57 + 5 = 78.
  */
 public int getSize() {
   return count * 8 + 57 + dataLength * 1;
 }

 public void encode(ByteBuffer buf, short command) {
   PacketHeader hdr = new PacketHeader();
   // dataLength must come from data before getSize runs, or the header size misses the data bytes.
   if (count > 0) {
     this.dataLength = data.length;
   }
   hdr.size = getSize();
   hdr.subCommand = command;
   hdr.command = 0xC12;
   hdr.userId = uin;
   hdr.encode(buf);

   // 请求体
   buf.putLong(uin);
   buf.put(type);

   // 仅在 ids 与 data 均非空时写入
   if (count > 0) {
     // 计算dataLength
     this.dataLength = data.length;

     // Empty data writes no count, length, ids or bytes.
     if (dataLength > 0) {
       buf.putInt(count);
       buf.putInt(dataLength);

       // ids数组
       for (int i = 0; i < count; i++) {
         buf.putLong(ids[i]);
       }

       // data数组
       for (int i = 0; i < dataLength; i++) {
         buf.put(data[i]);
       }
     }
   }
 }
}

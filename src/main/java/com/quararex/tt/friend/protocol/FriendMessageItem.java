package com.quararex.tt.friend.protocol;

import com.quararex.tt.packet.PacketStrings;
import java.nio.ByteBuffer;

// 可变类型记录: u8 type, 之后按 type 写入
// MessageTypeUtil.isSupportedType(type): short string
// type 0x01: u8 0, u16 0, short string
// type 0x1B: long timestamp, int value
// 其他: u8 subType

public class FriendMessageItem {
 public byte type;
 public byte subType;
 public int value;              // 用于0x1B类型
 public long timestamp;         // 用于0x1B类型

 public String content;                // 字符串类型及0x01类型的字符串值

 public FriendMessageItem() {
 }

 /**
  * This must mirror encode branch for branch, since the header size is summed from it.
  */
 public int getSize() {
   int size = 1;   // type字段

   if (MessageTypeUtil.isSupportedType(type)) {
		   size += PacketStrings.byteLengthOfShortString(content);

	   } else if (type == 0x01) {
		   size += 1;   // 0字节
		   size += 2;   // short字段
		   size += PacketStrings.byteLengthOfShortString(content);
	   } else if (type == 0x1B) {
		   // Type 0x1B carries 12 bytes after the type byte, so 13 in all.
		   size += 8;   // long字段
		   size += 4;   // int字段
	   } else {
		   size += 1;   // subType字段
	   }
   return size;
 }

 public void encode(ByteBuffer buf) {
   // type字段: 1 byte
   buf.put(type);

   // The string check runs before the 0x01 and 0x1B tests. Adding either of those types to the
   // string list would switch it to the string layout.
   if (MessageTypeUtil.isSupportedType(type)) {
           PacketStrings.writeShortString(buf, content);

       } else if (type == 0x01) {
           // 固定写入 0: 1 byte
           buf.put((byte) 0);

           // short字段: 2 bytes, 固定写入 0
           buf.putShort((short) 0);

           // 字符串内容
           PacketStrings.writeShortString(buf, content);
       } else if (type == 0x1B) {
           buf.putLong(this.timestamp);
           buf.putInt(this.value);
       } else {
           // subType字段: 1 byte
           buf.put(subType);
       }
   }
}

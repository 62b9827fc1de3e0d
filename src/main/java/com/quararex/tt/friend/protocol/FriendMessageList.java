/*
 * Encodes a counted list of FriendMessageItem records: an int count, then each record's own
 * encoding; getSize predicts the same byte total.
 */
package com.quararex.tt.friend.protocol;

import java.nio.ByteBuffer;
import java.util.ArrayList;

// FriendMessageItem 记录列表: [int count][count × FriendMessageItem]
public class FriendMessageList {
 public int count;
 /**
  * Raw list whose first count elements must be FriendMessageItem; a shorter list makes get throw.
  */
 public ArrayList items;

 public FriendMessageList() {
 }

 /**
  * Sums 4 for count plus each item's getSize, e.g. two 0x1B items of 13 bytes give 30.
  */
 public int getSize() {
   int size = 4;  // count字段

   // 计算每个记录的大小
   for (int i = 0; i < count; i++) {
     FriendMessageItem rec = (FriendMessageItem) items.get(i);
     size += rec.getSize();
   }

   return size;
 }

 public void encode(ByteBuffer buf) {
   // count字段
   buf.putInt(count);

   // 记录数组
   for (int i = 0; i < count; i++) {
     FriendMessageItem rec = (FriendMessageItem) items.get(i);
     rec.encode(buf);
   }
 }
}

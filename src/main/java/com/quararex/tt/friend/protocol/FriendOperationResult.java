package com.quararex.tt.friend.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

// 好友操作结果 (type/subType, 之后按 type 解析)
// type=1: 无后续字段
// type=2/5/6: count + items[]
// type=3: extra
// type=4: value

public class FriendOperationResult {
 public int type;
 public int subType;
 public int count;              // type=2/5/6 时使用
 public FriendOperationItem[] items;
 public FriendOperationExtra extra;        // type=3 时使用
 public int value;              // type=4 时值

 /**
  * Reads type and subType, then a body chosen by type. Type 1 and unlisted types stop after these
  * 8 bytes. Fields outside the chosen branch keep their prior values.
  */
 public void decode(ByteBuffer buf) {
	 type = buf.getInt();
	 subType = buf.getInt();

	 if (type == 1) {
		 // 类型1: 无后续字段
	 } else {
		 if (type == 2 || type == 5 || type == 6) {
			 // 类型2/5/6: 记录数组
			 count = buf.getInt();
			 // A count of zero leaves items as it was. A count above the bytes left is rejected.
			 if (count != 0) {
				 if (count > buf.remaining()) {
					 throw new BufferUnderflowException();
				 }
				 items = new FriendOperationItem[count];
				 for (int i = 0; i < count; i++) {
					 FriendOperationItem record = new FriendOperationItem();
					 record.decode(buf);
					 items[i] = record;
				 }
			 }
		 } else if (type == 3) {
		 	 extra = new FriendOperationExtra();
		 	 extra.decode(buf);

		 } else if (type == 4) {
			 value = buf.getInt();
		 }
	 }
 }
}

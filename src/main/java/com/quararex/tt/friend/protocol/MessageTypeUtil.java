/*
 * Classifies a message-item type: the eight listed values mark records that FriendMessageItem
 * sizes and encodes as a short string.
 */
package com.quararex.tt.friend.protocol;

public class MessageTypeUtil {

	// 这些类型的记录内容为字符串
	public static boolean isSupportedType(byte type) {
		switch (type) {
			case 8:
			case 3:
			case 9:
			case 10:
			case 11:
			case 23:
			case 24:
			case 25:
				return true;
			default:
				return false;
		}
	}
}

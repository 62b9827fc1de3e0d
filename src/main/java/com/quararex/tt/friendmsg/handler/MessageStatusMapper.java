package com.quararex.tt.friendmsg.handler;

/**
 * Maps a receipt type to the FMsgStatus it leaves on the message. Stored statuses: 1 send failed,
 * 2 sent, 3 delivered, 4 received and unread, 5 read (the value MsgRecordManager.markAllRead
 * writes).
 */
class MessageStatusMapper {

	static int fromReceiptStatus(int receiptType) {
		switch (receiptType) {
		case 1:
			return 3;
		case 2:
			return 5;
		default:
			return 2;
		}
	}
}

/*
 * The make-friends chat of the replacement server (StubServer): the messages, their receipts and
 * the reports of the app's make-friends module (FriendMessageSender, FriendMessageCenter). Bodies
 * are in network byte order after the 40-byte header; answers go with sub-command 32.
 * - message (0x1050, FriendEntry: the sender's row, a message id, msgType, sub-type, the receiver,
 *   the time, the state, four flags, the text): it gets a message id, the sender gets the receipt
 *   4177 (FriendGroupRequest: its row, the message id, the time, the receiver, type 1) and the
 *   receiver the message as 4176 with the message id set and the sender in the receiver's place
 *   (kept until the receiver logs in).
 * - receipt (0x1051, FriendGroupRequest: the row, the message id, the time, the other account, the
 *   type): a receipt of a message that the other account sent to the sender goes on to the other
 *   account unchanged.
 * - report (0x100A, FriendRemarkRequest: the reporter, the reported account, the type): kept
 *   (reports) and answered with 4107 (FriendIdRecord: result 1, the reported account).
 */
package com.quararex.tt.stubs.server;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MakeFriendChat {

	static final int MSG = 0x1050, RECEIPT = 0x1051, REPORT_REQ = 0x100A, REPORT_RSP = 4107, SUB = 32;
	static final int HEADER = StubServer.HEADER;

	private final StubServer server;
	/** The messages relayed: message id to the sender and the receiver. */
	private final Map<Long, long[]> messages = new HashMap<Long, long[]>();
	/** The reports kept: the reporter, the reported account, the type. */
	private final List<long[]> reports = new ArrayList<long[]>();
	private long lastId;

	MakeFriendChat(StubServer server) {
		this.server = server;
	}

	static boolean handles(int command, ByteBuffer b) {
		int n = b.limit();
		return command == MSG && n >= HEADER + 56 || command == RECEIPT && n >= HEADER + 44
				|| command == REPORT_REQ && n >= HEADER + 20;
	}

	void handle(StubServer.Conn c, int command, ByteBuffer b, long seqNo) throws IOException {
		if (command == MSG) {
			long to = b.getLong(HEADER + 20), id;
			synchronized (this) {
				id = ++lastId;
				messages.put(id, new long[] { c.account, to });
			}
			ByteBuffer receipt = ByteBuffer.allocate(HEADER + 44);
			StubServer.header(receipt, receipt.capacity(), RECEIPT, c.account, seqNo, SUB);
			receipt.putLong(b.getLong(HEADER)).putLong(id).putLong(b.getLong(HEADER + 28)).putLong(to).putInt(1);
			c.send(receipt.array());
			byte[] msg = java.util.Arrays.copyOf(b.array(), b.limit());
			ByteBuffer.wrap(msg).putLong(8, to).putLong(HEADER + 8, id).putLong(HEADER + 20, c.account);
			server.deliver(to, msg);
		} else if (command == RECEIPT) {
			long[] m;
			synchronized (this) {
				m = messages.get(b.getLong(HEADER + 8));
			}
			long other = b.getLong(HEADER + 24);
			if (m != null && m[0] == other && m[1] == c.account) {
				byte[] receipt = java.util.Arrays.copyOf(b.array(), b.limit());
				ByteBuffer.wrap(receipt).putLong(8, other);
				server.sendTo(other, receipt);
			}
		} else {
			synchronized (this) {
				reports.add(new long[] { c.account, b.getLong(HEADER + 8), b.getInt(HEADER + 16) });
			}
			ByteBuffer rsp = ByteBuffer.allocate(HEADER + 12);
			StubServer.header(rsp, rsp.capacity(), REPORT_RSP, c.account, seqNo, SUB);
			rsp.putInt(1).putLong(b.getLong(HEADER + 8));
			c.send(rsp.array());
		}
	}

	/** The reports kept: the reporter, the reported account, the type. */
	synchronized List<long[]> reports() {
		return new ArrayList<long[]>(reports);
	}
}

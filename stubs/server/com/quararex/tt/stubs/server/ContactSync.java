/*
 * The contact sync of the replacement server (StubServer), which tells a client which of its
 * contacts' numbers are accounts: the native client's SynContact (stubs/shadows ShadowNetWork)
 * sends 0x7810 (transaction id, count, then per contact its number and kind: 18 removed, any
 * other kept). The server keeps each account's contacts and answers 2818 (FriendRelationNotify,
 * sub-command 0: end flag 1, count, then per number its status, option 0, version 1, then the
 * transaction id) with the numbers sent, or all that it keeps when none was sent; a status is 1
 * for an account that is signed in, 2 for one that is not, 0 for a number without an account.
 */
package com.quararex.tt.stubs.server;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ContactSync {

	static final int SYNC = 0x7810, RELATION = 2818;

	private final StubServer server;
	/** The contacts' numbers of each account (its IM id). */
	private final Map<Long, Set<Long>> contacts = new HashMap<Long, Set<Long>>();

	ContactSync(StubServer server) {
		this.server = server;
	}

	void sync(StubServer.Conn c, ByteBuffer b, long seqNo) throws IOException {
		long trans = b.getLong(StubServer.HEADER);
		int count = b.getInt(StubServer.HEADER + 8);
		List<Long> sent = new ArrayList<Long>();
		synchronized (contacts) {
			Set<Long> kept = contacts.get(c.account);
			if (kept == null) {
				kept = new LinkedHashSet<Long>();
				contacts.put(c.account, kept);
			}
			for (int i = 0, at = StubServer.HEADER + 12; i < count && b.limit() >= at + 9; i++, at += 9) {
				long number = b.getLong(at);
				if (b.get(at + 8) == 18) {
					kept.remove(number);
				} else {
					kept.add(number);
					sent.add(number);
				}
			}
			if (count == 0) {
				sent.addAll(kept);
			}
		}
		ByteBuffer rsp = ByteBuffer.allocate(StubServer.HEADER + 5 + sent.size() * 12 + 8);
		StubServer.header(rsp, rsp.capacity(), RELATION, c.account, seqNo, 0);
		rsp.put((byte) 1);
		rsp.putInt(sent.size());
		for (long number : sent) {
			long imid = server.imidOfNumber(number);
			rsp.putLong(number);
			rsp.put((byte) (imid == 0 ? 0 : server.isOnline(imid) ? 1 : 2));
			rsp.put((byte) 0);
			rsp.putShort((short) 1);
		}
		rsp.putLong(trans);
		c.send(rsp.array());
	}
}

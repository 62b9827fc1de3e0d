/*
 * The contact sync of the replacement server (StubServer), which tells a client which of its
 * contacts' numbers are accounts: the native client's SynContact (stubs/shadows ShadowNetWork)
 * sends 0x7810 (transaction id, count, then per contact its number and kind: 18 removed, any
 * other kept). The server keeps each account's contacts and answers 2818 (FriendRelationNotify,
 * sub-command 0: end flag 1, count, then per number its status, option 0, version 1, then the
 * transaction id) with the numbers sent, or all that it keeps when none was sent; a status is 1
 * for an account that is signed in, 2 for one that is not, 0 for a number without an account.
 * - the online list (2816, SimpleIntPacket): 2816 (FriendStatusPacket: status 1, count, then per
 *   number its status 1, option 0, version 1) with the numbers kept for the asker whose account is
 *   signed in.
 * - when an account with a number signs in (its first connection logs in) or out (its last one
 *   closes), each signed-in account that keeps that number is told with 2817 (FriendStatus: the
 *   number, status 1 or 2, option 0, version 1).
 * - the accounts behind numbers (0xC12 with sub-command 0, UpdateFriendListRequest: the user, its
 *   transaction byte, the count, the data length, the numbers, the asked fields): 3091 with
 *   sub-command 0 (FriendDetailListResponse: result 1, the user, the transaction byte, end flag 1,
 *   the count, then per number the number itself and, where field 22 is asked, that field with
 *   the IM id that registration kept for it, 0 for none); result 2 and no numbers when none of
 *   them has an account.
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

	static final int SYNC = 0x7810, RELATION = 2818, ONLINE = 2816, STATUS = 2817, LOOKUP = 0xC12, LOOKUP_RSP = 3091;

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

	/** The online list: see the header. */
	void online(StubServer.Conn c, long seqNo) throws IOException {
		List<Long> online = new ArrayList<Long>();
		synchronized (contacts) {
			Set<Long> kept = contacts.get(c.account);
			for (long number : kept == null ? new LinkedHashSet<Long>() : kept) {
				long imid = server.imidOfNumber(number);
				if (imid != 0 && server.isOnline(imid)) {
					online.add(number);
				}
			}
		}
		ByteBuffer rsp = ByteBuffer.allocate(StubServer.HEADER + 5 + online.size() * 12);
		StubServer.header(rsp, rsp.capacity(), ONLINE, c.account, seqNo, 0);
		rsp.put((byte) 1);
		rsp.putInt(online.size());
		for (long number : online) {
			rsp.putLong(number).put((byte) 1).put((byte) 0).putShort((short) 1);
		}
		c.send(rsp.array());
	}

	/** The accounts behind the asked numbers: see the header. */
	void lookup(StubServer.Conn c, ByteBuffer b, long userId, long seqNo) throws IOException {
		int count = b.getInt(StubServer.HEADER + 9), dataLength = b.getInt(StubServer.HEADER + 13);
		int at = StubServer.HEADER + 17;
		if (count < 0 || dataLength < 0 || b.limit() < at + count * 8L + dataLength) {
			return;
		}
		boolean number = false, found = false;
		for (int i = 0; i < dataLength; i++) {
			number |= b.get(at + count * 8 + i) == 22;
		}
		for (int i = 0; i < count; i++) {
			found |= server.imidOfNumber(b.getLong(at + i * 8)) != 0;
		}
		count = found ? count : 0;
		ByteBuffer rsp = ByteBuffer.allocate(StubServer.HEADER + 15 + count * (number ? 21 : 12));
		StubServer.header(rsp, rsp.capacity(), LOOKUP_RSP, userId, seqNo, 0);
		rsp.put((byte) (found ? 1 : 2)).putLong(userId).put(b.get(StubServer.HEADER + 8)).put((byte) 1).putInt(count);
		for (int i = 0; i < count; i++) {
			long asked = b.getLong(at + i * 8);
			rsp.putLong(asked).putInt(number ? 1 : 0);
			if (number) {
				rsp.put((byte) 22).putLong(server.imidOfNumber(asked));
			}
		}
		c.send(rsp.array());
	}

	/** An account signed in or out: see the header. */
	void statusChanged(long account, boolean online) {
		long number = server.nameOf(account);
		if (number == account) {
			return;
		}
		List<Long> told = new ArrayList<Long>();
		synchronized (contacts) {
			for (Map.Entry<Long, Set<Long>> e : contacts.entrySet()) {
				if (e.getValue().contains(number)) {
					told.add(e.getKey());
				}
			}
		}
		for (long to : told) {
			ByteBuffer ntf = ByteBuffer.allocate(StubServer.HEADER + 12);
			StubServer.header(ntf, ntf.capacity(), STATUS, to, 0, 0);
			ntf.putLong(number).put((byte) (online ? 1 : 2)).put((byte) 0).putShort((short) 1);
			try {
				server.sendTo(to, ntf.array());
			} catch (IOException e) {
				// that account's connection is closing; it learns the status at its next sign-in
			}
		}
	}
}

/*
 * The call server's part of the replacement server (StubServer): it relays the call signalling
 * between the clients of two signed-in accounts, as the call server did for the native call client
 * (stubs/shadows ShadowNetWork speaks the same commands for the app). Bodies are in network byte
 * order after the 40-byte header; an account is named by its number (the one that registration
 * kept for its IM id), or by its IM id when it has none.
 * - invite (0x7801: talk id, type, mode, count, the invitees): a talk of the sender and the first
 *   invitee that is signed in, which gets 0x7801 with the same talk id, type and mode, count 1
 *   and the caller.
 * - ring (0x7802: talk id), sent by the invitee's client when the invite arrives: 0x7802 to the
 *   caller with the talk id and the invitee.
 * - answer (0x7803: talk id, result, reason), from the invitee: result 2 refuses, and the caller
 *   gets 0x7803 with the talk id, 2, the reason and the invitee; any other result accepts, and
 *   both sides get 0x7804 (talk id, the other side): the talk is established.
 * - end (0x7805: talk id, reason): the talk ends and the other side gets 0x7805 with the talk id
 *   and 22 (hung up).
 */
package com.quararex.tt.stubs.server;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

class CallRelay {

	static final int INVITE = 0x7801, RING = 0x7802, ANSWER = 0x7803, ESTABLISHED = 0x7804, END = 0x7805;
	static final int HUNG_UP = 22;

	private final StubServer server;
	/** The talks: talk id to the caller's and the invitee's IM ids. */
	private final Map<Long, long[]> talks = new HashMap<Long, long[]>();

	CallRelay(StubServer server) {
		this.server = server;
	}

	static boolean handles(int command) {
		return command >= INVITE && command <= END && command != ESTABLISHED;
	}

	void handle(StubServer.Conn c, int command, ByteBuffer b) throws IOException {
		if (command == INVITE ? b.limit() < StubServer.HEADER + 20 : command == ANSWER && b.limit() < StubServer.HEADER + 16) {
			return;
		}
		long talk = b.getLong(StubServer.HEADER);
		if (command == INVITE) {
			int type = b.getInt(StubServer.HEADER + 8), mode = b.getInt(StubServer.HEADER + 12);
			int count = b.getInt(StubServer.HEADER + 16);
			for (int i = 0; i < count && b.limit() >= StubServer.HEADER + 28 + i * 8; i++) {
				long invitee = b.getLong(StubServer.HEADER + 20 + i * 8);
				long to = server.imidOfNumber(invitee) != 0 ? server.imidOfNumber(invitee) : invitee;
				if (to != c.account && server.isOnline(to)) {
					synchronized (talks) {
						talks.put(talk, new long[] { c.account, to });
					}
					send(to, INVITE, talk, type, mode, 1, server.nameOf(c.account));
					break;
				}
			}
			return;
		}
		boolean refused = command == ANSWER && b.getInt(StubServer.HEADER + 8) == 2;
		long[] t;
		synchronized (talks) {
			t = talks.get(talk);
			if (t == null || c.account != t[1] && (command != END || c.account != t[0])) {
				return;
			}
			if (command == END || refused) {
				talks.remove(talk);
			}
		}
		long other = c.account == t[0] ? t[1] : t[0];
		if (command == RING) {
			send(t[0], RING, talk, server.nameOf(t[1]));
		} else if (refused) {
			send(t[0], ANSWER, talk, 2, b.getInt(StubServer.HEADER + 12), server.nameOf(t[1]));
		} else if (command == ANSWER) {
			send(t[0], ESTABLISHED, talk, server.nameOf(t[1]));
			send(t[1], ESTABLISHED, talk, server.nameOf(t[0]));
		} else {
			send(other, END, talk, HUNG_UP);
		}
	}

	/** A packet of longs and ints (in that order of the arguments) to each connection of the account. */
	private void send(long to, int command, Object... fields) throws IOException {
		int size = StubServer.HEADER;
		for (Object f : fields) {
			size += f instanceof Long ? 8 : 4;
		}
		ByteBuffer p = ByteBuffer.allocate(size);
		StubServer.header(p, size, command, to, 0, 0);
		for (Object f : fields) {
			if (f instanceof Long) {
				p.putLong((Long) f);
			} else {
				p.putInt((Integer) f);
			}
		}
		server.sendTo(to, p.array());
	}
}

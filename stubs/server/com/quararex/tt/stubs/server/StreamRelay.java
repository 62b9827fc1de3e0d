/*
 * The message server's part of the replacement server (StubServer): the sign-in of the app's
 * second connection (the message channel, ETMsg* of the network client) and the voice streams
 * that go through it. Bodies are in network byte order after the 40-byte header.
 * - token (0x201A, PairReq: the account, 0), on the signed-in main connection: 8219 (TripleRsp:
 *   0, the account, a new token for it).
 * - connect (8241, ReadReceiptRequest: the account, the token, two device ids): a token given to
 *   that account binds the connection to it, and 8242 answers (TimeRange: result 1, 0, the server
 *   time in seconds); any other token gets result 0.
 * - stream packet (0x2041, SessionSetReq: transaction id, sender, receiver, MsgBody: the message
 *   id that 8244 gave the sender's message, the packet index from 1, the end flag, the seconds,
 *   the length and the data), from the sender: the packet is kept under the message id,
 *   and 8251 answers (SessionEvent: the transaction id, 1, the message id, the index, the end
 *   flag, the time); an end (1) or cancel (2) flag tells the receiver with 16517 (FlagRsp: the
 *   message id, the flag) when it is signed in.
 * - stream fetch (0x203D, QuietStatusReq: transaction id, message id, index), from the sender or
 *   the receiver of that stream: 8254 (SessionDetail: the transaction id, 1, the MsgBody kept at
 *   that index, the time of the stream's end), or result 0 and an empty MsgBody when none is kept.
 */
package com.quararex.tt.stubs.server;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

class StreamRelay {

	static final int TOKEN_REQ = 0x201A, TOKEN_RSP = 8219, CONNECT_REQ = 8241, CONNECT_RSP = 8242;
	static final int PACKET_REQ = 0x2041, PACKET_RSP = 8251, FETCH_REQ = 0x203D, FETCH_RSP = 8254, END_NTY = 16517;
	/** MsgBody: message id, index, end flag, seconds, length; 21 fixed bytes, then the data. */
	static final int BODY_FIXED = 21;

	private final StubServer server;
	private final SecureRandom random = new SecureRandom();
	/** Tokens given to accounts, and the message connections bound with them. */
	private final Map<Long, Long> tokens = new HashMap<Long, Long>();
	private final Map<StubServer.Conn, Long> bound = new HashMap<StubServer.Conn, Long>();
	/** Streams by message id: sender, receiver, end time, then each packet's MsgBody by index. */
	private final Map<Long, long[]> streams = new HashMap<Long, long[]>();
	private final Map<Long, Map<Integer, byte[]>> packets = new HashMap<Long, Map<Integer, byte[]>>();

	StreamRelay(StubServer server) {
		this.server = server;
	}

	static boolean handles(int command) {
		return command == TOKEN_REQ || command == CONNECT_REQ || command == PACKET_REQ || command == FETCH_REQ;
	}

	synchronized void handle(StubServer.Conn c, int command, ByteBuffer b) throws IOException {
		int h = StubServer.HEADER;
		long seqNo = b.getLong(16);
		Long account = bound.get(c);
		long self = account != null ? account : c.account;
		if (command == TOKEN_REQ && c.account != 0) {
			long token = random.nextLong() & Long.MAX_VALUE;
			tokens.put(token, c.account);
			c.send(packet(TOKEN_RSP, c.account, seqNo, 0L, c.account, token));
		} else if (command == CONNECT_REQ && b.limit() >= h + 16) {
			long user = b.getLong(h);
			boolean ok = tokens.containsKey(b.getLong(h + 8)) && tokens.get(b.getLong(h + 8)) == user;
			if (ok) {
				bound.put(c, user);
			}
			c.send(packet(CONNECT_RSP, user, seqNo, ok ? 1 : 0, 0L, now()));
		} else if (command == PACKET_REQ && self != 0 && b.limit() >= h + 24 + BODY_FIXED) {
			long to = b.getLong(h + 16);
			ByteBuffer body = ByteBuffer.wrap(b.array(), h + 24, b.limit() - h - 24).slice();
			long msgId = body.getLong(0);
			int index = body.getInt(8);
			byte flag = body.get(12);
			long[] s = streams.get(msgId);
			if (s == null) {
				s = new long[] { self, to, 0 };
				streams.put(msgId, s);
				packets.put(msgId, new HashMap<Integer, byte[]>());
			}
			if (s[0] != self) {
				return;
			}
			byte[] kept = new byte[Math.min(body.remaining(), BODY_FIXED + Math.max(0, body.getInt(17)))];
			body.get(kept);
			packets.get(msgId).put(index, kept);
			if (flag != 0) {
				s[2] = now();
			}
			ByteBuffer rsp = ByteBuffer.allocate(h + 33);
			StubServer.header(rsp, rsp.capacity(), PACKET_RSP, self, seqNo);
			rsp.putLong(b.getLong(h)).putInt(1).putLong(msgId).putInt(index).put(flag).putLong(now());
			c.send(rsp.array());
			if (flag != 0) {
				ByteBuffer nty = ByteBuffer.allocate(h + 9);
				StubServer.header(nty, nty.capacity(), END_NTY, to, 0);
				nty.putLong(msgId).put(flag);
				server.sendTo(to, nty.array());
			}
		} else if (command == FETCH_REQ && self != 0 && b.limit() >= h + 20) {
			long msgId = b.getLong(h + 8);
			int index = b.getInt(h + 16);
			long[] s = streams.get(msgId);
			byte[] kept = s != null && (s[0] == self || s[1] == self) ? packets.get(msgId).get(index) : null;
			int result = kept != null ? 1 : 0;
			if (kept == null) {
				kept = ByteBuffer.allocate(BODY_FIXED).putLong(msgId).putInt(index).array();
			}
			ByteBuffer rsp = ByteBuffer.allocate(h + 12 + kept.length + 8);
			StubServer.header(rsp, rsp.capacity(), FETCH_RSP, self, seqNo);
			rsp.putLong(b.getLong(h)).putInt(result).put(kept).putLong(s != null ? s[2] : 0);
			c.send(rsp.array());
		}
	}

	/** The account of a connection: the one its message channel sign-in bound, else its login's. */
	synchronized long account(StubServer.Conn c) {
		Long account = bound.get(c);
		return account != null ? account : c.account;
	}

	/** A connection that closed is no longer bound. */
	synchronized void closed(StubServer.Conn c) {
		bound.remove(c);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** A packet of ints and longs (in the order of the arguments). */
	private static byte[] packet(int command, long userId, long seqNo, Object... fields) {
		int size = StubServer.HEADER;
		for (Object f : fields) {
			size += f instanceof Long ? 8 : 4;
		}
		ByteBuffer p = ByteBuffer.allocate(size);
		StubServer.header(p, size, command, userId, seqNo);
		for (Object f : fields) {
			if (f instanceof Long) {
				p.putLong((Long) f);
			} else {
				p.putInt((Integer) f);
			}
		}
		return p.array();
	}
}

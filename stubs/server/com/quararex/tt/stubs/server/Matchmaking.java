/*
 * The matchmaking part of the replacement server (StubServer): the shake match of the app's
 * matchmaking screen and its props. Bodies are in network byte order after the 40-byte header;
 * answers go with sub-command 48, as the requests do.
 * - match (0x102C, ChangeFriendStatusRequest: the user, the request's session): when another
 *   signed-in account's request is pending, both are answered with 4142 (FriendOperationResult:
 *   type 2, the request's session, count 1 and the other account) and neither stays pending; else
 *   the request waits (an account's newer request replaces its older one) and a lone one is never
 *   answered. A request lapses once the app's search time (SEARCH_MILLIS, 20 s by the server's
 *   clock since its arrival) has passed: it is matched with nobody.
 * - props catalogue: its version (4169, PresenceRequest: the user, state, the app's version) with
 *   4170 (AckInfo: the user, the version: 1 and the number of props added); its list (0x1047,
 *   SetFriendRemarkRequest: the user, the version that the app holds) with 4168
 *   (FriendSearchResponse: result 1, the user, the version, end flag 1, count, then each prop's
 *   type, title and text; result 2 for an empty catalogue); the account's props (0x1044,
 *   CancelFriendRequest: the user) with 4165 (FriendSuggestionResponse: result 1, the user, end
 *   flag 1, count, then each prop's id and type).
 * - use (0x1040, UpdateFriendSettingRequest: type, flag, target, second id, the prop's type): a
 *   prop of that type that the account holds is taken into use and 4161 answers
 *   (FriendRelationResponse: result 1, the request's type, the prop's id, the target, the prop's
 *   type); result 0 when it holds none.
 * - cancel (0x1042, FriendSettingRequest: type, target, code, the prop's id or 0, the prop's
 *   type): the account's prop in use of that id, or of that type for id 0, ends and 4163 answers
 *   (FriendSettingResponse: result 1, the request's type, the target, the prop's id and type);
 *   result 0 when none is in use.
 * The catalogue (addProp) and each account's props (giveProp) are the server's data.
 */
package com.quararex.tt.stubs.server;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Matchmaking {

	static final int MATCH_REQ = 0x102C, MATCH_RSP = 4142, VERSION_REQ = 4169, VERSION_RSP = 4170;
	static final int CATALOGUE_REQ = 0x1047, CATALOGUE_RSP = 4168, HELD_REQ = 0x1044, HELD_RSP = 4165;
	static final int USE_REQ = 0x1040, USE_RSP = 4161, CANCEL_REQ = 0x1042, CANCEL_RSP = 4163;
	static final int HEADER = StubServer.HEADER;
	static final Charset UTF8 = Charset.forName("UTF-8");
	/** The app's search time: the matchmaking screen gives up after it, and a pending request lapses. */
	static final long SEARCH_MILLIS = 20000;

	private final StubServer server;
	/** The pending match requests: account to the request's session, sequence number and arrival time. */
	private final Map<Long, long[]> pending = new LinkedHashMap<Long, long[]>();
	/** The catalogue: prop type to its title and text. */
	private final Map<Integer, String[]> catalogue = new LinkedHashMap<Integer, String[]>();
	/** The props that each account holds, and those in use: account to prop id to type. */
	private final Map<Long, Map<Integer, Integer>> held = new HashMap<Long, Map<Integer, Integer>>();
	private final Map<Long, Map<Integer, Integer>> inUse = new HashMap<Long, Map<Integer, Integer>>();
	private int lastPropId;
	/** The catalogue's version: 1 and the number of props added. */
	private int version = 1;

	Matchmaking(StubServer server) {
		this.server = server;
	}

	/** The body's length that each command needs, 0 for a command not handled here. */
	static int bodyOf(int command) {
		switch (command) {
		case MATCH_REQ:
		case CATALOGUE_REQ:
			return 12;
		case HELD_REQ:
			return 8;
		case VERSION_REQ:
			return 13;
		case USE_REQ:
			return 28;
		case CANCEL_REQ:
			return 24;
		default:
			return 0;
		}
	}

	synchronized void addProp(int type, String title, String text) {
		catalogue.put(type, new String[] { title, text });
		version++;
	}

	synchronized int giveProp(long account, int type) {
		props(held, account).put(++lastPropId, type);
		return lastPropId;
	}

	private static Map<Integer, Integer> props(Map<Long, Map<Integer, Integer>> all, long account) {
		Map<Integer, Integer> p = all.get(account);
		if (p == null) {
			p = new LinkedHashMap<Integer, Integer>();
			all.put(account, p);
		}
		return p;
	}

	void handle(StubServer.Conn c, int command, ByteBuffer b, long seqNo) throws IOException {
		if (command == MATCH_REQ) {
			match(c, b.getInt(HEADER + 8), seqNo);
			return;
		}
		ByteBuffer rsp;
		synchronized (this) {
			if (command == VERSION_REQ) {
				rsp = answer(VERSION_RSP, c, seqNo, 12).putLong(c.account).putInt(version);
			} else if (command == CATALOGUE_REQ) {
				rsp = catalogue(c, seqNo);
			} else if (command == HELD_REQ) {
				Map<Integer, Integer> p = props(held, c.account);
				rsp = answer(HELD_RSP, c, seqNo, 17 + 8 * p.size()).putInt(1).putLong(c.account).put((byte) 1).putInt(p.size());
				for (Map.Entry<Integer, Integer> e : p.entrySet()) {
					rsp.putInt(e.getKey()).putInt(e.getValue());
				}
			} else if (command == USE_REQ) {
				int id = take(props(held, c.account), 0, b.getInt(HEADER + 24));
				if (id != 0) {
					props(inUse, c.account).put(id, b.getInt(HEADER + 24));
				}
				rsp = answer(USE_RSP, c, seqNo, 24).putInt(id != 0 ? 1 : 0).putInt(b.getInt(HEADER)).putInt(id)
						.putLong(b.getLong(HEADER + 8)).putInt(b.getInt(HEADER + 24));
			} else {
				int id = take(props(inUse, c.account), b.getInt(HEADER + 16), b.getInt(HEADER + 20));
				rsp = answer(CANCEL_RSP, c, seqNo, 24).putInt(id != 0 ? 1 : 0).putInt(b.getInt(HEADER))
						.putLong(b.getLong(HEADER + 4)).putInt(id).putInt(b.getInt(HEADER + 20));
			}
		}
		c.send(rsp.array());
	}

	/** Takes out of the props the one of this id, or for id 0 the first of this type: its id, 0 for none. */
	private static int take(Map<Integer, Integer> props, int id, int type) {
		for (Iterator<Map.Entry<Integer, Integer>> it = props.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Integer, Integer> e = it.next();
			if (id != 0 ? e.getKey() == id : e.getValue() == type) {
				it.remove();
				return e.getKey();
			}
		}
		return 0;
	}

	private ByteBuffer catalogue(StubServer.Conn c, long seqNo) {
		if (catalogue.isEmpty()) {
			return answer(CATALOGUE_RSP, c, seqNo, 4).putInt(2);
		}
		List<byte[]> texts = new ArrayList<byte[]>();
		int size = 21;
		for (String[] prop : catalogue.values()) {
			for (String s : prop) {
				texts.add(s.getBytes(UTF8));
				size += 3 + texts.get(texts.size() - 1).length;
			}
			size += 4;
		}
		ByteBuffer rsp = answer(CATALOGUE_RSP, c, seqNo, size).putInt(1).putLong(c.account).putInt(version)
				.put((byte) 1).putInt(catalogue.size());
		int i = 0;
		for (int type : catalogue.keySet()) {
			rsp.putInt(type);
			for (int k = 0; k < 2; k++) {
				byte[] s = texts.get(i++);
				rsp.putShort((short) (s.length + 1)).put(s).put((byte) 0);
			}
		}
		return rsp;
	}

	/** A match request: see the header. */
	private void match(StubServer.Conn c, int session, long seqNo) throws IOException {
		long[] other = null;
		long now = System.currentTimeMillis();
		synchronized (this) {
			pending.remove(c.account);
			for (Iterator<Map.Entry<Long, long[]>> it = pending.entrySet().iterator(); it.hasNext() && other == null;) {
				Map.Entry<Long, long[]> e = it.next();
				it.remove();
				if (server.isOnline(e.getKey()) && now - e.getValue()[2] <= SEARCH_MILLIS) {
					other = new long[] { e.getKey(), e.getValue()[0], e.getValue()[1] };
				}
			}
			if (other == null) {
				pending.put(c.account, new long[] { session, seqNo, now });
				return;
			}
		}
		c.send(matched(c.account, session, seqNo, other[0]));
		server.sendTo(other[0], matched(other[0], (int) other[1], other[2], c.account));
	}

	private static byte[] matched(long to, int session, long seqNo, long other) {
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + 20);
		StubServer.header(rsp, rsp.capacity(), MATCH_RSP, to, seqNo);
		return rsp.putInt(2).putInt(session).putInt(1).putLong(other).array();
	}

	private static ByteBuffer answer(int command, StubServer.Conn c, long seqNo, int body) {
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + body);
		StubServer.header(rsp, rsp.capacity(), command, c.account, seqNo);
		return rsp;
	}
}

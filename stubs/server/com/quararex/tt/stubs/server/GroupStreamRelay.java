/*
 * The group streams of the replacement server (StubServer): the audio of a group voice message and
 * the text of a long group message, sent as stream packets after the message itself (8465 -> 8461
 * gave its message id), over the message channel (its account bound by StreamRelay) or the main
 * connection. Requests and answers go with sub-command 55, the end notice with 54, as the app's
 * DecodePacket routes them; bodies are in network byte order after the 40-byte header.
 * - stream packet (8460, GroupProfileRequest: transaction id, sender, group, MsgBody: the message
 *   id, the packet index from 1, the end flag, the seconds, the length and the data), from a member
 *   of the group: the packet is kept under the message id and 8477 answers (GroupAuthRecord: the
 *   transaction id, result 1, the sender, the group, the message id, the index, the end flag, the
 *   time); each other member that is signed in gets the packet with 8462 (GroupCardResponse: 0,
 *   the sender, the group, the MsgBody, the time of the stream's end or 0); an end (1) or cancel
 *   (2) flag tells each other member with 8490 (GroupFlagsRecord: the sender, the member, the
 *   group, the message's type, the message id, the flag) when it is signed in. A packet of a
 *   non-member, or of a stream that another account began, gets result 0 and goes nowhere.
 * - stream fetch (8463, GroupQuitRequest: transaction id, the member, the group, the message id,
 *   the index), from a member of the group of that stream: 8464 (GroupCardUpdate: the transaction
 *   id, 1, the sender, the group, the MsgBody kept at that index, the time of the stream's end), or
 *   result 0 and an empty MsgBody when none is kept.
 */
package com.quararex.tt.stubs.server;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

class GroupStreamRelay {

	static final int PACKET_REQ = 8460, PACKET_RSP = 8477, PACKET_NTY = 8462, END_NTY = 8490;
	static final int FETCH_REQ = 8463, FETCH_RSP = 8464;

	private final StubServer server;
	private final StreamRelay streams;
	/** Streams by message id: sender, group, end time; then each packet's MsgBody by index. */
	private final Map<Long, long[]> owners = new HashMap<Long, long[]>();
	private final Map<Long, Map<Integer, byte[]>> packets = new HashMap<Long, Map<Integer, byte[]>>();

	GroupStreamRelay(StubServer server, StreamRelay streams) {
		this.server = server;
		this.streams = streams;
	}

	static boolean handles(int command) {
		return command == PACKET_REQ || command == FETCH_REQ;
	}

	synchronized void handle(StubServer.Conn c, int command, ByteBuffer b) throws IOException {
		int h = StubServer.HEADER;
		long seqNo = b.getLong(16);
		long self = streams.account(c);
		if (command == PACKET_REQ && self != 0 && b.limit() >= h + 24 + StreamRelay.BODY_FIXED) {
			long group = b.getLong(h + 16);
			ByteBuffer body = ByteBuffer.wrap(b.array(), h + 24, b.limit() - h - 24).slice();
			long msgId = body.getLong(0);
			int index = body.getInt(8);
			byte flag = body.get(12);
			long[] s = owners.get(msgId);
			boolean ok = server.groupMembers(group).contains(self) && (s == null || s[0] == self && s[1] == group);
			if (ok && s == null) {
				s = new long[] { self, group, 0 };
				owners.put(msgId, s);
				packets.put(msgId, new HashMap<Integer, byte[]>());
			}
			if (ok) {
				byte[] kept = new byte[Math.min(body.remaining(), StreamRelay.BODY_FIXED + Math.max(0, body.getInt(17)))];
				body.get(kept);
				packets.get(msgId).put(index, kept);
				s[2] = flag != 0 ? now() : s[2];
			}
			ByteBuffer rsp = ByteBuffer.allocate(h + 49);
			StubServer.header(rsp, rsp.capacity(), PACKET_RSP, self, seqNo, StubServer.SUB_GROUP_MSG);
			rsp.putLong(b.getLong(h)).putInt(ok ? 1 : 0).putLong(self).putLong(group).putLong(msgId).putInt(index)
					.put(flag).putLong(now());
			c.send(rsp.array());
			if (!ok) {
				return;
			}
			for (long to : server.groupMembers(group)) {
				if (to == self) {
					continue;
				}
				byte[] kept = packets.get(msgId).get(index);
				ByteBuffer nty = ByteBuffer.allocate(h + 32 + kept.length);
				StubServer.header(nty, nty.capacity(), PACKET_NTY, to, 0, StubServer.SUB_GROUP_MSG);
				nty.putLong(0).putLong(self).putLong(group).put(kept).putLong(s[2]);
				server.sendTo(to, nty.array());
				if (flag != 0) {
					ByteBuffer end = ByteBuffer.allocate(h + 35);
					StubServer.header(end, end.capacity(), END_NTY, to, 0, StubServer.SUB_GROUP_MANAGER);
					end.putLong(self).putLong(to).putLong(group).putShort(server.groupMessageType(msgId)).putLong(msgId)
							.put(flag);
					server.sendTo(to, end.array());
				}
			}
		} else if (command == FETCH_REQ && self != 0 && b.limit() >= h + 36) {
			long group = b.getLong(h + 16);
			long msgId = b.getLong(h + 24);
			int index = b.getInt(h + 32);
			long[] s = owners.get(msgId);
			byte[] kept = s != null && s[1] == group && server.groupMembers(group).contains(self)
					? packets.get(msgId).get(index) : null;
			int result = kept != null ? 1 : 0;
			if (kept == null) {
				kept = ByteBuffer.allocate(StreamRelay.BODY_FIXED).putLong(msgId).putInt(index).array();
			}
			ByteBuffer rsp = ByteBuffer.allocate(h + 36 + kept.length);
			StubServer.header(rsp, rsp.capacity(), FETCH_RSP, self, seqNo, StubServer.SUB_GROUP_MSG);
			rsp.putLong(b.getLong(h)).putInt(result).putLong(s != null ? s[0] : 0).putLong(group).put(kept)
					.putLong(s != null ? s[2] : 0);
			c.send(rsp.array());
		}
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}

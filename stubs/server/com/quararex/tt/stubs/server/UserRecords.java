/*
 * What the replacement server (StubServer) keeps of an account's dealings with other users, and
 * gives back at each sign-in, as the app's friend and account decoders read it. Bodies are in
 * network byte order after the 40-byte header; answers go with sub-command 48.
 * - report (0x2020, GroupTextReq: the reporter, the reported user, the report type, a text): kept
 *   (reports) and answered with 8225 (ReportBlackUserRsp: result 1, the reported user), its header's seqNo
 *   the request's (the transaction id).
 * - remark or favourite (8222, ItemListPacket: user, transaction id, friend, count, items of type 1,
 *   the remark, or 2, the favourite flag): each item is kept for the user and the friend, by its
 *   type (StubServer answers 8223).
 * - remarks and favourites (8220, BytesPacket: user, transaction id, count, the asked types): 8221
 *   (ItemPage: the user, 1, the transaction id, the number of friends, the page from 0, the count,
 *   then per friend its id, the number of its items and the kept items of the asked types), 40
 *   friends a page; no friends: one empty page.
 * - third-party bindings (0xE605, HeartbeatRequest: user, transaction id): 58886 (PagedList: the
 *   transaction id, 1, the user, the count, then per binding that /reg/ or /bind/ gave the
 *   account its type, 6 QQ or 7 Weibo, the third-party id and a JSON with the nickname and
 *   faceicon of a Weibo user that WeiboApi knows, else {}).
 */
package com.quararex.tt.stubs.server;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class UserRecords {

	static final int REPORT_REQ = 0x2020, REPORT_RSP = 8225, GET_REMARK_REQ = 8220, GET_REMARK_RSP = 8221;
	static final int SET_REMARK_REQ = 8222, THIRD_REQ = 0xE605, THIRD_RSP = 58886, PAGE = 40;
	static final int HEADER = StubServer.HEADER;
	static final Charset UTF8 = Charset.forName("UTF-8");

	private final StubServer server;
	/** The reports: reporter, reported user, report type. */
	private final List<long[]> reports = new ArrayList<long[]>();
	/** The remark and favourite items: user to friend to item type to the item as written. */
	private final Map<Long, Map<Long, Map<Byte, byte[]>>> remarks = new LinkedHashMap<Long, Map<Long, Map<Byte, byte[]>>>();

	UserRecords(StubServer server) {
		this.server = server;
	}

	static boolean handles(int command) {
		return command == REPORT_REQ || command == GET_REMARK_REQ || command == THIRD_REQ;
	}

	void handle(StubServer.Conn c, int command, ByteBuffer b, long seqNo) throws IOException {
		if (command == REPORT_REQ && b.limit() >= HEADER + 20) {
			synchronized (reports) {
				reports.add(new long[] { c.account, b.getLong(HEADER + 8), b.getInt(HEADER + 16) });
			}
			ByteBuffer rsp = ByteBuffer.allocate(HEADER + 12);
			StubServer.header(rsp, rsp.capacity(), REPORT_RSP, c.account, seqNo);
			rsp.putInt(1).putLong(b.getLong(HEADER + 8));
			c.send(rsp.array());
		} else if (command == GET_REMARK_REQ && b.limit() >= HEADER + 20) {
			remarks(c, b, seqNo);
		} else if (command == THIRD_REQ && b.limit() >= HEADER + 16) {
			thirdIds(c, b, seqNo);
		}
	}

	List<long[]> reports() {
		synchronized (reports) {
			return new ArrayList<long[]>(reports);
		}
	}

	/** The items of a remark or favourite setting (8222), kept by the user, the friend and their types. */
	void setRemark(ByteBuffer b) {
		if (b.limit() < HEADER + 28) {
			return;
		}
		long user = b.getLong(HEADER), friend = b.getLong(HEADER + 16);
		b.position(HEADER + 28);
		synchronized (remarks) {
			if (!remarks.containsKey(user)) {
				remarks.put(user, new LinkedHashMap<Long, Map<Byte, byte[]>>());
			}
			if (!remarks.get(user).containsKey(friend)) {
				remarks.get(user).put(friend, new LinkedHashMap<Byte, byte[]>());
			}
			for (int i = b.getInt(HEADER + 24); i > 0 && b.hasRemaining(); i--) {
				int start = b.position();
				byte type = b.get();
				// as TypedValue2 writes them: 1 a string with a 2-byte length, 2 a byte, others nothing
				b.position(b.position() + (type == 1 ? 2 + b.getShort(b.position()) : type == 2 ? 1 : 0));
				remarks.get(user).get(friend).put(type, java.util.Arrays.copyOfRange(b.array(), start, b.position()));
			}
		}
	}

	private void remarks(StubServer.Conn c, ByteBuffer b, long seqNo) throws IOException {
		long user = b.getLong(HEADER), trans = b.getLong(HEADER + 8);
		List<Byte> asked = new ArrayList<Byte>();
		for (int i = 0, n = b.getInt(HEADER + 16); i < n && b.limit() > HEADER + 20 + i; i++) {
			asked.add(b.get(HEADER + 20 + i));
		}
		List<Map.Entry<Long, List<byte[]>>> friends = new ArrayList<Map.Entry<Long, List<byte[]>>>();
		synchronized (remarks) {
			Map<Long, Map<Byte, byte[]>> kept = remarks.containsKey(user) ? remarks.get(user)
					: new LinkedHashMap<Long, Map<Byte, byte[]>>();
			for (Map.Entry<Long, Map<Byte, byte[]>> f : kept.entrySet()) {
				List<byte[]> items = new ArrayList<byte[]>();
				for (Map.Entry<Byte, byte[]> item : f.getValue().entrySet()) {
					if (asked.contains(item.getKey())) {
						items.add(item.getValue());
					}
				}
				if (!items.isEmpty()) {
					friends.add(new java.util.AbstractMap.SimpleEntry<Long, List<byte[]>>(f.getKey(), items));
				}
			}
		}
		for (int page = 0; page == 0 || page * PAGE < friends.size(); page++) {
			List<Map.Entry<Long, List<byte[]>>> part = friends.subList(page * PAGE, Math.min(friends.size(), (page + 1) * PAGE));
			int size = HEADER + 32;
			for (Map.Entry<Long, List<byte[]>> f : part) {
				size += 12;
				for (byte[] item : f.getValue()) {
					size += item.length;
				}
			}
			ByteBuffer rsp = ByteBuffer.allocate(size);
			StubServer.header(rsp, size, GET_REMARK_RSP, user, seqNo);
			rsp.putLong(user).putInt(1).putLong(trans).putInt(friends.size()).putInt(page).putInt(part.size());
			for (Map.Entry<Long, List<byte[]>> f : part) {
				rsp.putLong(f.getKey()).putInt(f.getValue().size());
				for (byte[] item : f.getValue()) {
					rsp.put(item);
				}
			}
			c.send(rsp.array());
		}
	}

	private void thirdIds(StubServer.Conn c, ByteBuffer b, long seqNo) throws IOException {
		long user = b.getLong(HEADER);
		List<String[]> bound = server.thirdIdsOf(user);
		List<byte[]> values = new ArrayList<byte[]>();
		int size = HEADER + 24;
		for (String[] id : bound) {
			Map<String, Object> weiboUser = id[0].equals("7") && id[1].matches("\\d{1,18}")
					? server.weibo().user(Long.parseLong(id[1])) : null;
			values.add((weiboUser == null ? "{}" : Json.write(Json.obj("nickname", weiboUser.get("screen_name"),
					"faceicon", weiboUser.get("profile_image_url")))).getBytes(UTF8));
			size += 4 + 1 + id[1].getBytes(UTF8).length + 1 + 2 + values.get(values.size() - 1).length + 1;
		}
		ByteBuffer rsp = ByteBuffer.allocate(size);
		StubServer.header(rsp, size, THIRD_RSP, user, seqNo);
		rsp.putLong(b.getLong(HEADER + 8)).putInt(1).putLong(user).putInt(bound.size());
		for (int i = 0; i < bound.size(); i++) {
			byte[] id = bound.get(i)[1].getBytes(UTF8);
			rsp.putInt(Integer.parseInt(bound.get(i)[0]));
			rsp.put((byte) (id.length + 1)).put(id).put((byte) 0);
			rsp.putShort((short) (values.get(i).length + 1)).put(values.get(i)).put((byte) 0);
		}
		c.send(rsp.array());
	}
}

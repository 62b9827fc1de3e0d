/*
 * The head pictures of the accounts in the replacement server (StubServer): the own profile's
 * picture upload of the app's UserPicModule and the reading of another account's picture. Bodies
 * are in network byte order after the 40-byte header; answers go with sub-command 48, as the app's
 * DecodePacket routes them.
 * - upload address (3102, RecordRequest with service type 0: type, version, user, flag, session):
 *   3103 (MessageInfo: the user, 1, type 0, flag 0, the session, the address of /headpic on the
 *   HTTP side).
 * - POST /headpic, the picture as body and the cookie "id=..&index=..&file=..&token=..&len=..&type=..":
 *   a body of len bytes is kept under a new ticket (for the id and index) and answered
 *   "result=1" with the ticket as its set-cookie; any other "result=0".
 * - the picture's setting (3096, NicknameUpdateReq: the user, the index, the session, 4 for the
 *   default picture, 8 for the cover (the feed's background picture) or 0, the ticket) uses up the
 *   ticket of an upload of that user and index: the picture is kept at its index with a new version
 *   (the default one for 4, the cover, kept apart, for 8) and 3097 answers
 *   (StatusReportPacket: the user, 1, the index, the flag, the version, the session); result 0
 *   when the ticket names no such upload.
 * - default picture versions (3092, RecordListPacket with picture type 4, or 8 for covers: the
 *   asker, the type, session, count, ids): 3093 (ItemListRecord: 1, the asker, the type, the
 *   session, then each asked id that has a default picture or cover with its index and version).
 * - picture addresses (3082, TextEntryPacket with type 2, or 29 for covers: the asker, the type,
 *   session, text, count, then each id with an index and version): 3083 (ItemDetailRecord: the
 *   asker, 1, the type, the session, then each asked picture that is kept with its index, version
 *   and its address, /headpic?id=..&index=.., with &cover=1 for a cover).
 * - GET /headpic?id=..&index=..(&cover=1): the kept picture's bytes, with the set-cookie "status=1" that the
 *   app's download checks; 404 for any other.
 * - the own card's picture (MyCardEditActivity through UserDetailsCenter), with sub-command 0 and
 *   the card's number as its user: the upload address (3074, DataPushPacket: version, user,
 *   session) is answered with 3075 (UserRecord: the user, 1, the session, the address of /headpic);
 *   its setting (3096 as above, 1 for the default picture or 0) is kept for the signed-in account
 *   and answered with 3097 with sub-command 0; a setting with the ticket of the picture kept at
 *   that index (set as default from the album) keeps its version. Its delete (3094, ProfileFlagsReq:
 *   the user, the index, the session) drops the kept picture and its being the default: 3095
 *   (StatusFlagsPacket: the user, 1, the session, the index, as UserPicDataCenter.onDelHeadPic
 *   reads it; result 0 when none is kept there).
 * - the contacts side's reading of a card's pictures (UserPicNetCenter, sub-command 0, answered
 *   with sub-command 0), which names each user by its number (the account that registration kept
 *   for it): default picture versions (3092 with type 1, as above) answered with 3093 as above;
 *   a user's pictures (3098, GetPicListReq: the number, the session): 3099 (EntryListRecord: 1, the
 *   number, the session, then each kept picture's index and version); picture addresses (3082 with
 *   type 2, as above) answered with 3083 as above, each picture under the asked number.
 */
package com.quararex.tt.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ProfilePictures {

	static final int ADDR_REQ = 3102, ADDR_RSP = 3103, SET_REQ = 3096, SET_RSP = 3097;
	static final int TOKEN_REQ = 3092, TOKEN_RSP = 3093, INFO_REQ = 3082, INFO_RSP = 3083;
	static final int SUB = 48, DEFAULT = 4, COVER = 8, COVER_INFO = 29;
	/** The own card's picture (sub-command 0): its upload address and its default flag. */
	static final int CARD_ADDR_REQ = 3074, CARD_ADDR_RSP = 3075, CARD_DEFAULT = 1, CARD_DEL_REQ = 3094, CARD_DEL_RSP = 3095;
	static final int LIST_REQ = 3098, LIST_RSP = 3099;
	static final int HEADER = StubServer.HEADER;
	static final Charset UTF8 = Charset.forName("UTF-8");

	private final StubServer server;
	/** The uploads not yet set as a picture: ticket to the user, the index and the bytes. */
	private final Map<String, Object[]> uploads = new HashMap<String, Object[]>();
	/** The pictures set: "user/index" to the version, the bytes and the upload's ticket. */
	private final Map<String, Object[]> pictures = new HashMap<String, Object[]>();
	/** The index of each account's default picture. */
	private final Map<Long, Integer> defaults = new HashMap<Long, Integer>();
	/** The index of each account's cover (the feed's background picture), kept in pictures as "cover/user/index". */
	private final Map<Long, Integer> covers = new HashMap<Long, Integer>();
	/** The number of pictures set, each one's version. */
	private short version;

	ProfilePictures(StubServer server) {
		this.server = server;
	}

	static boolean handles(int command, ByteBuffer b) {
		int n = b.limit();
		return b.getShort(30) == SUB && (command == ADDR_REQ && n >= HEADER + 25 && b.getInt(HEADER) == 0
				|| command == SET_REQ && n >= HEADER + 15 && ((b.getInt(HEADER + 10) & ~DEFAULT) == 0 || b.getInt(HEADER + 10) == COVER)
				|| command == TOKEN_REQ && n >= HEADER + 14 && (b.get(HEADER + 8) == DEFAULT || b.get(HEADER + 8) == COVER)
				|| command == INFO_REQ && n >= HEADER + 11 && (b.get(HEADER + 8) == 2 || b.get(HEADER + 8) == COVER_INFO))
				|| b.getShort(30) == 0 && (command == CARD_ADDR_REQ && n >= HEADER + 13 || command == CARD_DEL_REQ && n >= HEADER + 10
				|| command == SET_REQ && n >= HEADER + 15 && (b.getInt(HEADER + 10) & ~CARD_DEFAULT) == 0
				|| command == TOKEN_REQ && n >= HEADER + 14 && b.get(HEADER + 8) == CARD_DEFAULT || command == LIST_REQ && n >= HEADER + 9
				|| command == INFO_REQ && n >= HEADER + 11 && b.get(HEADER + 8) == 2);
	}

	void handle(StubServer.Conn c, int command, ByteBuffer b, long seqNo) throws IOException {
		if (command == ADDR_REQ) {
			byte[] url = ("http://127.0.0.1:" + server.getHttpPort() + "/headpic").getBytes(UTF8);
			ByteBuffer rsp = answer(ADDR_RSP, c, seqNo, 23 + url.length + 1);
			rsp.putLong(b.getLong(HEADER + 8)).put((byte) 1).putInt(0).put((byte) 0).putLong(b.getLong(HEADER + 17));
			rsp.put((byte) (url.length + 1)).put(url).put((byte) 0);
			c.send(rsp.array());
		} else if (command == CARD_ADDR_REQ) {
			byte[] url = ("http://127.0.0.1:" + server.getHttpPort() + "/headpic").getBytes(UTF8);
			ByteBuffer rsp = answer(CARD_ADDR_RSP, c, seqNo, 11 + url.length + 1);
			rsp.putShort(30, (short) 0).putLong(b.getLong(HEADER + 4)).put((byte) 1).put(b.get(HEADER + 12));
			rsp.put((byte) (url.length + 1)).put(url).put((byte) 0);
			c.send(rsp.array());
		} else if (command == SET_REQ) {
			setPicture(c, b, seqNo);
		} else if (command == CARD_DEL_REQ) {
			int index = b.get(HEADER + 8);
			boolean dropped;
			synchronized (this) {
				dropped = pictures.remove(c.account + "/" + index) != null;
				defaults.remove(c.account, index);
			}
			ByteBuffer rsp = answer(CARD_DEL_RSP, c, seqNo, 11);
			rsp.putShort(30, (short) 0).putLong(b.getLong(HEADER)).put((byte) (dropped ? 1 : 0)).put(b.get(HEADER + 9)).put((byte) index);
			c.send(rsp.array());
		} else if (command == TOKEN_REQ) {
			byte type = b.get(HEADER + 8);
			List<long[]> found = new ArrayList<long[]>();
			for (int i = 0, n = Math.min(b.getInt(HEADER + 10), (b.limit() - HEADER - 14) / 8); i < n; i++) {
				long id = b.getLong(HEADER + 14 + i * 8);
				synchronized (this) {
					Integer index = (type == COVER ? covers : defaults).get(owner(b, id));
					if (index != null) {
						found.add(new long[] { id, index, (Short) pictures.get((type == COVER ? "cover/" : "") + owner(b, id) + "/" + index)[0] });
					}
				}
			}
			ByteBuffer rsp = answer(TOKEN_RSP, c, seqNo, 15 + found.size() * 11);
			rsp.putShort(30, b.getShort(30)).put((byte) 1).putLong(b.getLong(HEADER)).put(type).put(b.get(HEADER + 9)).putInt(found.size());
			for (long[] f : found) {
				rsp.putLong(f[0]).put((byte) f[1]).putShort((short) f[2]);
			}
			c.send(rsp.array());
		} else if (command == LIST_REQ) {
			long id = b.getLong(HEADER);
			List<Object[]> found = new ArrayList<Object[]>();
			synchronized (this) {
				for (Map.Entry<String, Object[]> e : pictures.entrySet()) {
					if (e.getKey().startsWith(owner(b, id) + "/")) {
						found.add(new Object[] { Integer.valueOf(e.getKey().substring(e.getKey().indexOf('/') + 1)), e.getValue()[0] });
					}
				}
			}
			ByteBuffer rsp = answer(LIST_RSP, c, seqNo, 14 + found.size() * 3);
			rsp.putShort(30, (short) 0).put((byte) 1).putLong(id).put(b.get(HEADER + 8)).putInt(found.size());
			for (Object[] f : found) {
				rsp.put((byte) (int) (Integer) f[0]).putShort((Short) f[1]);
			}
			c.send(rsp.array());
		} else {
			pictureAddresses(c, b, seqNo);
		}
	}

	/** The account whose pictures the request's id names: the contacts side (sub-command 0) names it by its number. */
	private long owner(ByteBuffer b, long id) {
		return b.getShort(30) == 0 ? server.imidOfNumber(id) : id;
	}

	private ByteBuffer answer(int command, StubServer.Conn c, long seqNo, int body) {
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + body);
		StubServer.header(rsp, rsp.capacity(), command, c.account, seqNo, SUB);
		return rsp;
	}

	private void setPicture(StubServer.Conn c, ByteBuffer b, long seqNo) throws IOException {
		long user = b.getLong(HEADER);
		int index = b.get(HEADER + 8);
		int flag = b.getInt(HEADER + 10);
		int len = b.get(HEADER + 14) & 0xFF;
		String ticket = len > 0 && b.limit() >= HEADER + 15 + len ? new String(b.array(), HEADER + 15, len - 1, UTF8) : "";
		// the own card names its user by its number: its picture is kept for the signed-in account
		boolean card = b.getShort(30) == 0;
		short v = 0;
		synchronized (this) {
			Object[] upload = uploads.get(ticket), kept = pictures.get(c.account + "/" + index);
			if ((card || user == c.account) && upload != null && (Long) upload[0] == user && (Integer) upload[1] == index) {
				uploads.remove(ticket);
				v = ++version;
				pictures.put((flag == COVER ? "cover/" : "") + c.account + "/" + index, new Object[] { v, upload[2], ticket });
				if (flag == (card ? CARD_DEFAULT : DEFAULT)) {
					defaults.put(c.account, index);
				} else if (!card && flag == COVER) {
					covers.put(c.account, index);
				}
			} else if (card && flag == CARD_DEFAULT && kept != null && ticket.equals(kept[2])) {
				v = (Short) kept[0];
				defaults.put(c.account, index);
			}
		}
		ByteBuffer rsp = answer(SET_RSP, c, seqNo, 17);
		rsp.putShort(30, b.getShort(30)).putLong(user).put((byte) (v != 0 ? 1 : 0)).put((byte) index).putInt(flag).putShort(v).put(b.get(HEADER + 9));
		c.send(rsp.array());
	}

	/** 3083 with the address of each asked picture that is kept. */
	private void pictureAddresses(StubServer.Conn c, ByteBuffer b, long seqNo) throws IOException {
		int p = HEADER + 11 + (b.get(HEADER + 10) & 0xFF);
		byte type = b.get(HEADER + 8);
		String kind = type == COVER_INFO ? "cover/" : "";
		List<Object[]> found = new ArrayList<Object[]>();
		int size = 15;
		for (int i = 0, n = p + 4 <= b.limit() ? b.getInt(p) : 0; i < n && p + 4 + (i + 1) * 11 <= b.limit(); i++) {
			long id = b.getLong(p + 4 + i * 11);
			int index = b.get(p + 12 + i * 11);
			Object[] picture;
			synchronized (this) {
				picture = pictures.get(kind + owner(b, id) + "/" + index);
			}
			if (picture != null) {
				byte[] url = ("http://127.0.0.1:" + server.getHttpPort() + "/headpic?id=" + owner(b, id) + "&index=" + index
						+ (kind.isEmpty() ? "" : "&cover=1")).getBytes(UTF8);
				found.add(new Object[] { id, index, picture[0], url });
				size += 11 + 1 + url.length + 1;
			}
		}
		ByteBuffer rsp = answer(INFO_RSP, c, seqNo, size);
		rsp.putShort(30, b.getShort(30)).putLong(b.getLong(HEADER)).put((byte) 1).put(type).put(b.get(HEADER + 9)).putInt(found.size());
		for (Object[] f : found) {
			byte[] url = (byte[]) f[3];
			rsp.putLong((Long) f[0]).put((byte) (int) (Integer) f[1]).putShort((Short) f[2]);
			rsp.put((byte) (url.length + 1)).put(url).put((byte) 0);
		}
		c.send(rsp.array());
	}

	private static final Pattern ID = Pattern.compile("(?:^|&)id=(\\d+)"), INDEX = Pattern.compile("(?:^|&)index=(-?\\d+)"),
			LEN = Pattern.compile("(?:^|&)len=(\\d+)");

	/** POST /headpic (an upload) and GET /headpic?id=..&index=.. (a picture): see the header. */
	void serve(HttpExchange ex) throws IOException {
		byte[] body = FeedApi.body(ex);
		if ("GET".equals(ex.getRequestMethod())) {
			String q = ex.getRequestURI().getQuery();
			Matcher id = ID.matcher(q == null ? "" : q), index = INDEX.matcher(q == null ? "" : q);
			Object[] picture = null;
			if (id.find() && index.find()) {
				synchronized (this) {
					picture = pictures.get((q.contains("cover=1") ? "cover/" : "") + id.group(1) + "/" + index.group(1));
				}
			}
			if (picture == null) {
				FeedApi.reply(ex, 404, new byte[0], "text/plain");
			} else {
				ex.getResponseHeaders().set("Set-Cookie", "status=1");
				FeedApi.reply(ex, 200, (byte[]) picture[1], "image/jpeg");
			}
			return;
		}
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		String fields = cookie == null ? "" : cookie;
		Matcher id = ID.matcher(fields), index = INDEX.matcher(fields), len = LEN.matcher(fields);
		String ticket = null;
		if ("POST".equals(ex.getRequestMethod()) && id.find() && index.find() && len.find()
				&& Long.parseLong(len.group(1)) == body.length && body.length > 0) {
			ticket = "pic=" + UUID.randomUUID().toString().replace("-", "");
			synchronized (this) {
				uploads.put(ticket, new Object[] { Long.parseLong(id.group(1)), Integer.parseInt(index.group(1)), body });
			}
			ex.getResponseHeaders().set("Set-Cookie", ticket);
		}
		FeedApi.reply(ex, 200, ("result=" + (ticket != null ? 1 : 0)).getBytes(UTF8), "text/plain");
	}
}

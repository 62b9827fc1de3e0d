/*
 * The make-friends accounts of the replacement server (StubServer): the sign-up of the app's
 * make-friends module (MakeFriendAccountModule), its user info, its login and the picture that it
 * uploads. Bodies are in network byte order after the 40-byte header; a signed-in account (its IM
 * id) registers, and its make-friends id is that IM id. Answers go with sub-command 32, as the
 * app's DecodePacket routes the make-friends answers.
 * - registration (0x1001, FriendRegisterRequest: the IM id): the sender's account is registered
 *   and 4098 answers (FriendStatusRecord: status 1, the make-friends id, 0, the IM id); status 2
 *   and no ids when the id is not the sender's account.
 * - user info (0xC0E with sub-command 32, SendFriendMessageRequest whose first item is not the
 *   Weibo binding: the user, its transaction byte, the count, the items): a registered user's
 *   items are kept as the account's profile update (StubServer.setUserInfo, which answers 3087);
 *   a user that is not registered gets 3087 with 0 (FriendOptionRecord: the user, 0, the
 *   transaction byte).
 * - login (0x1003, RecommendRequest: the user, ...): 4100 (FriendInfoRsp: result 1 and the user,
 *   no props) for the sender's registered user, else result 2.
 * - make-friends user info (0xC12 with sub-command 32 and no ids: UpdateFriendListRequest writes
 *   only the user and the transaction byte when it asks for no fields): 3091 with sub-command 32,
 *   StubServer's user info of that user with the make-friends items (name, sex, the items that
 *   its user info kept, the Weibo binding) for a registered user, else of no one.
 * - picture upload: the address (3074 with sub-command 32, DataPushPacket: version, user,
 *   session) is answered with 3075 (UserRecord: the user, 1, the session, the address of /mfpic on
 *   the HTTP side; 0 and no address for a user that is not registered); POST /mfpic, the picture as
 *   body and the cookie "id=..&index=..&file=..&token=..&len=..&type=..": a body of len bytes for a
 *   registered id is taken under a new ticket and answered "result=1" with the ticket as its
 *   set-cookie, any other "result=0"; the picture's setting (3096 with sub-command 32,
 *   NicknameUpdateReq: the user, the index, the session, 2 for the default picture or 0, the
 *   ticket) uses up the ticket of an upload of that user and index and answers 3097
 *   (StatusReportPacket: the user, 1, the index, the flag, the picture's version, the session);
 *   result 0 when the ticket names no such upload. The picture is kept at its index with that
 *   version (the default one for 2). Its delete (3094 with sub-command 32, ProfileFlagsReq: the
 *   user, the index, the session) drops the kept picture and its being the default: 3095
 *   (StatusFlagsPacket: the user, 1, the index, the session, as ListSorter.onDelHeadPic reads it;
 *   result 0 when none is kept there).
 * - picture versions (3092 with sub-command 32 and type 2, RecordListPacket: the asker, 2, session,
 *   count, ids): 3093 (ItemListRecord: 1, the asker, 2, the session, then each asked id that has a
 *   default picture with its index and version); a user's pictures (3098 with sub-command 32,
 *   GetPicListReq: the user, session): 3099 (EntryListRecord: 1, the user, the session, then each
 *   kept picture's index and version).
 * - picture addresses (3082 with sub-command 32 and type 2, TextEntryPacket: the asker, 2, session,
 *   text, count, then each id with an index and version): 3083 (ItemDetailRecord: the asker, 1, 2,
 *   the session, then each asked picture that is kept with its index, version and its address,
 *   /mfpic?id=..&index=..); GET /mfpic?id=..&index=..: the kept picture's bytes, with the
 *   set-cookie "status=1" that the app's download checks; 404 for any other.
 */
package com.quararex.tt.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class MakeFriendAccounts {

	static final int REG_REQ = 0x1001, REG_RSP = 4098, LOGIN_REQ = 0x1003, LOGIN_RSP = 4100;
	static final int USER_INFO_REQ = 0xC0E, USER_INFO_RSP = 3087, INFO_REQ = 0xC12;
	/** The make-friends user info's items (MakeFriendAccountModule's user info) and the Weibo binding. */
	static final byte[] ITEMS = { 3, 4, 1, 15, 16, 17, 23, 24, 25, 27 };
	static final int PIC_ADDR_REQ = 3074, PIC_ADDR_RSP = 3075, PIC_SET_REQ = 3096, PIC_SET_RSP = 3097, PIC_DEL_REQ = 3094, PIC_DEL_RSP = 3095;
	/** The picture reading requests, each answered with the next command. */
	static final int TOKEN_REQ = 3092, LIST_REQ = 3098, INFO_REQ_PIC = 3082;
	static final int SUB = 32;
	static final int HEADER = StubServer.HEADER;
	static final Charset UTF8 = Charset.forName("UTF-8");

	private final StubServer server;
	/** The registered make-friends users. */
	private final Set<Long> registered = new HashSet<Long>();
	/** The uploads not yet set as a picture: ticket to the user, the index and the bytes. */
	private final Map<String, Object[]> uploads = new HashMap<String, Object[]>();
	/** The pictures set, by user and index: the version and the bytes. */
	private final Map<Long, Map<Integer, Object[]>> pictures = new HashMap<Long, Map<Integer, Object[]>>();
	/** The index of each user's default picture. */
	private final Map<Long, Integer> defaults = new HashMap<Long, Integer>();
	/** The number of pictures set, each one's version. */
	private short version;

	MakeFriendAccounts(StubServer server) {
		this.server = server;
	}

	static boolean handles(int command, ByteBuffer b) {
		int sub = b.getShort(30);
		int n = b.limit();
		return (command == REG_REQ || command == LOGIN_REQ) && n >= HEADER + 8
				|| command == USER_INFO_REQ && sub == SUB && n >= HEADER + 14 && b.get(HEADER + 13) != 27
				|| command == PIC_ADDR_REQ && sub == SUB && n >= HEADER + 13
				|| command == PIC_SET_REQ && sub == SUB && n >= HEADER + 15
				|| command == PIC_DEL_REQ && sub == SUB && n >= HEADER + 10
				|| command == INFO_REQ && sub == SUB && n >= HEADER + 17 && b.getInt(HEADER + 9) == 0
				|| command == TOKEN_REQ && sub == SUB && n >= HEADER + 14 && b.get(HEADER + 8) == 2
				|| command == LIST_REQ && sub == SUB && n >= HEADER + 9
				|| command == INFO_REQ_PIC && sub == SUB && n >= HEADER + 11 && b.get(HEADER + 8) == 2;
	}

	void handle(StubServer.Conn c, int command, ByteBuffer b, long seqNo) throws IOException {
		long user = command == PIC_ADDR_REQ ? b.getLong(HEADER + 4) : b.getLong(HEADER);
		boolean known;
		synchronized (this) {
			if (command == REG_REQ && user == c.account) {
				registered.add(user);
			}
			known = user == c.account && registered.contains(user);
		}
		if (command == INFO_REQ) {
			userInfo(c, b, seqNo, user);
		} else if (command == TOKEN_REQ || command == LIST_REQ || command == INFO_REQ_PIC) {
			pictureInfo(c, command, b, seqNo);
		} else if (command == REG_REQ) {
			ByteBuffer rsp = answer(REG_RSP, c, seqNo, 28);
			rsp.putInt(known ? 1 : 2).putLong(known ? user : 0).putLong(0).putLong(known ? user : 0);
			c.send(rsp.array());
		} else if (command == LOGIN_REQ) {
			ByteBuffer rsp = answer(LOGIN_RSP, c, seqNo, 12);
			rsp.putInt(known ? 1 : 2).putLong(user);
			c.send(rsp.array());
		} else if (command == USER_INFO_REQ && known) {
			server.setUserInfo(c, b, seqNo);
		} else if (command == USER_INFO_REQ) {
			ByteBuffer rsp = answer(USER_INFO_RSP, c, seqNo, 10);
			rsp.putLong(user).put((byte) 0).put(b.get(HEADER + 8));
			c.send(rsp.array());
		} else if (command == PIC_ADDR_REQ) {
			byte[] url = known ? ("http://127.0.0.1:" + server.getHttpPort() + "/mfpic").getBytes(UTF8) : new byte[0];
			ByteBuffer rsp = answer(PIC_ADDR_RSP, c, seqNo, 11 + (known ? url.length + 1 : 0));
			rsp.putLong(user).put((byte) (known ? 1 : 0)).put(b.get(HEADER + 12));
			rsp.put((byte) (known ? url.length + 1 : 0)).put(url);
			if (known) {
				rsp.put((byte) 0);
			}
			c.send(rsp.array());
		} else if (command == PIC_DEL_REQ) {
			int index = b.get(HEADER + 8);
			boolean dropped;
			synchronized (this) {
				dropped = known && pictures.containsKey(user) && pictures.get(user).remove(index) != null;
				if (dropped) {
					defaults.remove(user, index);
				}
			}
			ByteBuffer rsp = answer(PIC_DEL_RSP, c, seqNo, 11);
			rsp.putLong(user).put((byte) (dropped ? 1 : 0)).put((byte) index).put(b.get(HEADER + 9));
			c.send(rsp.array());
		} else {
			setPicture(c, b, seqNo, user, known);
		}
	}

	private ByteBuffer answer(int command, StubServer.Conn c, long seqNo, int body) {
		ByteBuffer rsp = ByteBuffer.allocate(HEADER + body);
		StubServer.header(rsp, rsp.capacity(), command, c.account, seqNo, SUB);
		return rsp;
	}

	/** The make-friends user info: see the header. */
	private void userInfo(StubServer.Conn c, ByteBuffer b, long seqNo, long user) throws IOException {
		boolean member;
		synchronized (this) {
			member = registered.contains(user);
		}
		ByteBuffer ask = ByteBuffer.allocate(HEADER + 25 + ITEMS.length);
		ask.position(HEADER);
		ask.putLong(user).put(b.get(HEADER + 8)).putInt(member ? 1 : 0).putInt(member ? ITEMS.length : 0).putLong(user).put(ITEMS);
		byte[] rsp = server.userInfo(ask, c.account, seqNo);
		ByteBuffer.wrap(rsp).putShort(30, (short) SUB);
		c.send(rsp);
	}

	private void setPicture(StubServer.Conn c, ByteBuffer b, long seqNo, long user, boolean known) throws IOException {
		int index = b.get(HEADER + 8);
		int len = b.get(HEADER + 14) & 0xFF;
		String ticket = len > 0 && b.limit() >= HEADER + 15 + len ? new String(b.array(), HEADER + 15, len - 1, UTF8) : "";
		boolean set = false;
		short v = 0;
		synchronized (this) {
			Object[] upload = uploads.get(ticket);
			if (known && upload != null && (Long) upload[0] == user && (Long) upload[1] == index) {
				uploads.remove(ticket);
				v = ++version;
				set = true;
				if (!pictures.containsKey(user)) {
					pictures.put(user, new java.util.TreeMap<Integer, Object[]>());
				}
				pictures.get(user).put(index, new Object[] { v, upload[2] });
				if (b.getInt(HEADER + 10) == 2) {
					defaults.put(user, index);
				}
			}
		}
		ByteBuffer rsp = answer(PIC_SET_RSP, c, seqNo, 17);
		rsp.putLong(user).put((byte) (set ? 1 : 0)).put((byte) index).putInt(b.getInt(HEADER + 10)).putShort(v)
				.put(b.get(HEADER + 9));
		c.send(rsp.array());
	}

	/** 3093, 3099 or 3083 from the pictures kept: see the header. */
	private void pictureInfo(StubServer.Conn c, int command, ByteBuffer b, long seqNo) throws IOException {
		List<Object[]> found = new ArrayList<Object[]>();
		int size = 0, p = command == INFO_REQ_PIC ? HEADER + 11 + (b.get(HEADER + 10) & 0xFF) : HEADER + 10;
		synchronized (this) {
			if (command == LIST_REQ && pictures.containsKey(b.getLong(HEADER))) {
				for (Map.Entry<Integer, Object[]> e : pictures.get(b.getLong(HEADER)).entrySet()) {
					found.add(new Object[] { 0L, e.getKey(), e.getValue()[0], null });
				}
			}
			for (int i = 0, n = command != LIST_REQ && p + 4 <= b.limit() ? b.getInt(p) : 0, step = command == TOKEN_REQ ? 8 : 11; i < n
					&& p + 4 + (i + 1) * step <= b.limit(); i++) {
				long id = b.getLong(p + 4 + i * step);
				Integer index = command == TOKEN_REQ ? defaults.get(id) : Integer.valueOf(b.get(p + 12 + i * 11));
				Object[] picture = index != null && pictures.containsKey(id) ? pictures.get(id).get(index) : null;
				if (picture != null) {
					found.add(new Object[] { id, index, picture[0],
							("http://127.0.0.1:" + server.getHttpPort() + "/mfpic?id=" + id + "&index=" + index).getBytes(UTF8) });
				}
			}
		}
		for (Object[] f : found) {
			size += command == LIST_REQ ? 3 : command == TOKEN_REQ ? 11 : 13 + ((byte[]) f[3]).length;
		}
		ByteBuffer rsp = answer(command + 1, c, seqNo, 15 + size - (command == LIST_REQ ? 1 : 0));
		if (command == INFO_REQ_PIC) {
			rsp.putLong(b.getLong(HEADER)).put((byte) 1).put((byte) 2).put(b.get(HEADER + 9));
		} else {
			rsp.put((byte) 1).putLong(b.getLong(HEADER));
			if (command == TOKEN_REQ) {
				rsp.put((byte) 2);
			}
			rsp.put(b.get(HEADER + (command == TOKEN_REQ ? 9 : 8)));
		}
		rsp.putInt(found.size());
		for (Object[] f : found) {
			if (command != LIST_REQ) {
				rsp.putLong((Long) f[0]);
			}
			rsp.put((byte) (int) (Integer) f[1]).putShort((Short) f[2]);
			if (command == INFO_REQ_PIC) {
				byte[] url = (byte[]) f[3];
				rsp.put((byte) (url.length + 1)).put(url).put((byte) 0);
			}
		}
		c.send(rsp.array());
	}

	private static final Pattern ID = Pattern.compile("(?:^|&)id=(\\d+)"), INDEX = Pattern.compile("(?:^|&)index=(\\d+)"),
			LEN = Pattern.compile("(?:^|&)len=(\\d+)");

	/** POST /mfpic (an upload) and GET /mfpic?id=..&index=.. (a picture): see the header. */
	void upload(HttpExchange ex) throws IOException {
		byte[] body = FeedApi.body(ex);
		if ("GET".equals(ex.getRequestMethod())) {
			String q = ex.getRequestURI().getQuery();
			Matcher id = ID.matcher(q == null ? "" : q), index = INDEX.matcher(q == null ? "" : q);
			Object[] picture = null;
			synchronized (this) {
				if (id.find() && index.find() && pictures.containsKey(Long.parseLong(id.group(1)))) {
					picture = pictures.get(Long.parseLong(id.group(1))).get(Integer.parseInt(index.group(1)));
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
			synchronized (this) {
				long user = Long.parseLong(id.group(1));
				if (registered.contains(user)) {
					ticket = "ticket=" + UUID.randomUUID().toString().replace("-", "");
					uploads.put(ticket, new Object[] { user, Long.parseLong(index.group(1)), body });
				}
			}
		}
		if (ticket != null) {
			ex.getResponseHeaders().set("Set-Cookie", ticket);
		}
		FeedApi.reply(ex, 200, ("result=" + (ticket != null ? 1 : 0)).getBytes(UTF8), "text/plain");
	}
}

/*
 * The feed API of the replacement server (the app's http://feed.example/api and the picture
 * upload at http://graph.feed.example/index.php, reached through the setting tt.http.host).
 * A request names its method as a parameter ("Weibo-createplus" and the like) whose value is the
 * JSON array of the arguments; "u" is the caller's id and "t" the feed token that the IM side gave
 * that account (else code 4002). Answers are {"code":0,"data":...,"time":...}
 * in the layouts that the app's SnsJsonParser reads. Posts, comments, likes, notices and the
 * block and hide lists are kept in memory:
 * - Weibo-createplus [title, content, type, [[size json, url], ...]]: a post by u, with a share
 *   link; an empty content and no pictures is refused (code 1).
 * - Weibo-get [uid, page, count]: that user's posts, newest first; Weibo-getWeiboById [uid, id];
 *   Weibo-delete [uid, id] (only the owner).
 * - Feed-get ["sdid|feedId"?, type?]: every post as a feed item, newest first, after the given one.
 *   Feed-getNewFeed ["sdid|feedId"?]: how many are newer than that one. Notify-getLastUserid: the
 *   author of the newest post by another user.
 * - Comment-add [uid, id, text], Comment-reply [uid, id, parent comment id, text],
 *   Comment-get [uid, id, page, count], Comment-del [id, uid, comment id] (the comment's sender or
 *   the post's owner).
 * - Favor-add / Favor-del [uid, id], Favor-get [id, uid, page, count].
 * - Notify-getList [page, count], Notify-getRemindCount, Notify-del [id or [ids]]: notices of
 *   comments (2), replies (6) and likes (7) on the caller's posts.
 * - Config-addBlack / delBlack / getBlackList, Config-addNodis / delNodis / getNodisList,
 *   Config-setStrShow [0|1] / getStrShow.
 * - POST /index.php?method=uploadImg&uid=: a multipart picture, kept; answered with its key, which
 *   GET /pic/<key> serves (a size suffix _NNN before .jpg is ignored).
 */
package com.quararex.tt.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class FeedApi {

	static final Charset UTF8 = Charset.forName("UTF-8");

	static final class Post {
		String id;
		long sdid;
		String title;
		String content;
		int type;
		long ctime;
		List<Object> attachments;
		final List<Comment> comments = new ArrayList<Comment>();
		final Map<Long, Long> favors = new LinkedHashMap<Long, Long>();
	}

	static final class Comment {
		String id;
		long sender;
		long receiver;
		String weiboId;
		String content;
		String parentId = "";
		long parentSender;
		long ctime;
	}

	static final class Notice {
		int id;
		long sender;
		long receiver;
		int type;
		long time;
		Comment comment;
		Post weibo;
	}

	private final List<Post> posts = new ArrayList<Post>();
	private final List<Notice> notices = new ArrayList<Notice>();
	private final Map<Long, Set<Long>> black = new HashMap<Long, Set<Long>>();
	private final Map<Long, Set<Long>> nodis = new HashMap<Long, Set<Long>>();
	private final Map<Long, Integer> strShow = new HashMap<Long, Integer>();
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private int lastId;
	private final List<String> calls = new ArrayList<String>();
	private final StubServer server;

	FeedApi(StubServer server) {
		this.server = server;
	}

	/** The methods called so far, in order. */
	synchronized List<String> calls() {
		return new ArrayList<String>(calls);
	}

	void api(HttpExchange ex) throws IOException {
		Map<String, String> params = form(ex.getRequestURI().getRawQuery());
		params.putAll(form(new String(body(ex), UTF8)));
		String method = null;
		for (String k : params.keySet()) {
			if (k.indexOf('-') > 0) {
				method = k;
			}
		}
		Object answer;
		if (method == null) {
			answer = Json.obj("code", 1L, "data", "no method");
		} else {
			long u = num(params.get("u"));
			boolean signed = server.validToken(u, 1, num(params.get("t")));
			List<Object> args;
			try {
				args = (List<Object>) Json.parse(params.get(method));
			} catch (RuntimeException e) {
				args = null;
			}
			synchronized (this) {
				calls.add(method);
				answer = !signed ? Json.obj("code", 4002L, "data", "bad token")
						: args == null ? Json.obj("code", 1L, "data", "bad arguments") : call(method, u, args);
			}
		}
		reply(ex, 200, Json.write(answer).getBytes(UTF8), "application/json");
	}

	synchronized String callAs(long user, String method, String args) {
		return Json.write(call(method, user, (List<Object>) Json.parse(args)));
	}

	void upload(HttpExchange ex) throws IOException {
		byte[] body = body(ex);
		String text = new String(body, Charset.forName("ISO-8859-1"));
		int head = text.indexOf("\r\n\r\n");
		int end = text.lastIndexOf("\r\n--");
		String json;
		if (head < 0 || end <= head) {
			json = "{\"code\":1}";
		} else {
			byte[] picture = Arrays.copyOfRange(body, head + 4, end);
			String key;
			synchronized (this) {
				key = "pic/p" + (++lastId) + ".jpg";
				pictures.put(key, picture);
			}
			json = Json.write(Json.obj("code", 0L, "data", Json.obj("img", key)));
		}
		reply(ex, 200, json.getBytes(UTF8), "application/json");
	}

	void picture(HttpExchange ex) throws IOException {
		String key = ex.getRequestURI().getPath().substring(1).replaceFirst("_\\d+\\.jpg$", ".jpg");
		byte[] picture;
		synchronized (this) {
			picture = pictures.get(key);
		}
		if (picture == null) {
			reply(ex, 404, new byte[0], "text/plain");
		} else {
			reply(ex, 200, picture, "image/jpeg");
		}
	}

	private Object call(String method, long u, List<Object> a) {
		long now = System.currentTimeMillis() / 1000;
		if (method.equals("Weibo-createplus")) {
			String content = str(a, 1);
			List<Object> pics = a.size() > 3 && a.get(3) instanceof List ? (List<Object>) a.get(3) : null;
			if (u == 0 || (content.trim().isEmpty() && (pics == null || pics.isEmpty()))) {
				return fail("empty post");
			}
			Post p = new Post();
			p.id = "w" + (++lastId);
			p.sdid = u;
			p.title = str(a, 0);
			p.content = content;
			p.type = (int) num(a, 2);
			p.ctime = now;
			p.attachments = pics;
			posts.add(0, p);
			Map<String, Object> r = ok(p.id, now);
			r.put("sharelink", "http://feed.example/share/" + p.id);
			return r;
		}
		if (method.equals("Weibo-get")) {
			long uid = num(a, 0);
			List<Object> rows = new ArrayList<Object>();
			List<Post> own = new ArrayList<Post>();
			for (Post p : posts) {
				if (p.sdid == uid) {
					own.add(p);
				}
			}
			for (Post p : page(own, (int) num(a, 1), (int) num(a, 2))) {
				rows.add(weibo(p, u));
			}
			return ok(Json.obj("total", (long) own.size(), "rows", rows), now);
		}
		if (method.equals("Weibo-getWeiboById")) {
			Post p = find(str(a, 1));
			return p == null || p.sdid != num(a, 0) ? fail("no such post") : ok(weibo(p, u), now);
		}
		if (method.equals("Weibo-delete")) {
			Post p = find(str(a, 1));
			if (p == null || p.sdid != u) {
				return fail("not yours");
			}
			posts.remove(p);
			return ok("", now);
		}
		if (method.equals("Feed-get") || method.equals("Feed-getNewFeed")) {
			String after = a.size() > 0 && a.get(0) != null ? a.get(0).toString() : null;
			int from = 0;
			if (after != null) {
				String id = after.substring(after.indexOf('|') + 1);
				Post p = find(id);
				if (p == null) {
					return fail("no such feed");
				}
				from = posts.indexOf(p);
			}
			if (method.equals("Feed-getNewFeed")) {
				return ok(String.valueOf(after == null ? posts.size() : from), now);
			}
			if (after != null) {
				from++;
			}
			List<Object> rows = new ArrayList<Object>();
			for (int k = from; k < posts.size() && rows.size() < 20; k++) {
				Post p = posts.get(k);
				if (!blocked(u, p.sdid)) {
					rows.add(Json.obj("feed_id", p.id, "sdid", p.sdid, "module", "weibo", "module_id", p.id,
							"type", (long) p.type, "ctime", p.ctime, "time", p.ctime, "weibo", weibo(p, u)));
				}
			}
			return ok(Json.write(rows), now);
		}
		if (method.equals("Notify-getLastUserid")) {
			for (Post p : posts) {
				if (p.sdid != u) {
					return ok(String.valueOf(p.sdid), now);
				}
			}
			return fail("none");
		}
		if (method.equals("Comment-add") || method.equals("Comment-reply")) {
			Post p = find(str(a, 1));
			boolean reply = method.equals("Comment-reply");
			String text = str(a, reply ? 3 : 2);
			if (p == null || p.sdid != num(a, 0) || text.trim().isEmpty()) {
				return fail("no such post or empty comment");
			}
			Comment c = new Comment();
			c.id = "c" + (++lastId);
			c.sender = u;
			c.receiver = p.sdid;
			c.weiboId = p.id;
			c.content = text;
			c.ctime = now;
			if (reply) {
				Comment parent = null;
				for (Comment o : p.comments) {
					if (o.id.equals(str(a, 2))) {
						parent = o;
					}
				}
				if (parent == null) {
					return fail("no such comment");
				}
				c.parentId = parent.id;
				c.parentSender = parent.sender;
				notice(u, parent.sender, 6, c, p, now);
			}
			p.comments.add(c);
			notice(u, p.sdid, 2, c, p, now);
			return ok(c.id, now);
		}
		if (method.equals("Comment-get")) {
			Post p = find(str(a, 1));
			if (p == null) {
				return fail("no such post");
			}
			return ok(comments(p, (int) num(a, 2), (int) num(a, 3)), now);
		}
		if (method.equals("Comment-del")) {
			Post p = find(str(a, 0));
			if (p != null) {
				for (Comment c : p.comments) {
					if (c.id.equals(str(a, 2)) && (c.sender == u || p.sdid == u)) {
						p.comments.remove(c);
						return ok("", now);
					}
				}
			}
			return fail("no such comment");
		}
		if (method.equals("Favor-add") || method.equals("Favor-del")) {
			Post p = find(str(a, 1));
			if (p == null) {
				return fail("no such post");
			}
			if (method.equals("Favor-add")) {
				if (p.favors.containsKey(u)) {
					return Json.obj("code", 60101L, "data", "already");
				}
				p.favors.put(u, now);
				notice(u, p.sdid, 7, null, p, now);
			} else if (p.favors.remove(u) == null) {
				return fail("not liked");
			}
			return ok("", now);
		}
		if (method.equals("Favor-get")) {
			Post p = find(str(a, 0));
			if (p == null) {
				return fail("no such post");
			}
			return ok(favors(p, (int) num(a, 2), (int) num(a, 3)), now);
		}
		if (method.equals("Notify-getList")) {
			List<Notice> mine = new ArrayList<Notice>();
			for (Notice n : notices) {
				if (n.receiver == u) {
					mine.add(n);
				}
			}
			int size = (int) num(a, 1);
			List<Object> rows = new ArrayList<Object>();
			for (Notice n : page(mine, (int) num(a, 0), size)) {
				rows.add(Json.obj("msg_id", (long) n.id, "sender", n.sender, "receiver", n.receiver, "type",
						(long) n.type, "status", 0L, "add_time", n.time, "notice_title", "", "comment",
						n.comment == null ? null : comment(n.comment), "weibo", weibo(n.weibo, u)));
			}
			return ok(Json.obj("total_rows", (long) mine.size(), "total_pages", pages(mine.size(), size), "size",
					(long) size, "rows", rows), now);
		}
		if (method.equals("Notify-getRemindCount")) {
			int n = 0;
			for (Notice o : notices) {
				if (o.receiver == u) {
					n++;
				}
			}
			return ok(String.valueOf(n), now);
		}
		if (method.equals("Notify-del")) {
			Set<Long> ids = new LinkedHashSet<Long>(longs(a.isEmpty() ? null : a.get(0)));
			int removed = 0;
			for (Notice n : new ArrayList<Notice>(notices)) {
				if (n.receiver == u && ids.contains((long) n.id)) {
					notices.remove(n);
					removed++;
				}
			}
			return removed == 0 ? fail("no such notice") : ok("", now);
		}
		if (method.startsWith("Config-")) {
			String op = method.substring(7);
			if (op.equals("setStrShow")) {
				strShow.put(u, (int) num(a, 0));
				return ok("", now);
			}
			if (op.equals("getStrShow")) {
				Integer v = strShow.get(u);
				return ok(String.valueOf(v == null ? 1 : v), now);
			}
			Map<Long, Set<Long>> lists = op.toLowerCase().contains("black") ? black : nodis;
			Set<Long> list = lists.get(u);
			if (list == null) {
				list = new LinkedHashSet<Long>();
				lists.put(u, list);
			}
			if (op.startsWith("get")) {
				return ok(Json.write(new ArrayList<Object>(list)), now);
			}
			List<Long> ids = longs(a.isEmpty() ? null : a.get(0));
			if (ids.isEmpty()) {
				return fail("no ids");
			}
			if (op.startsWith("add")) {
				list.addAll(ids);
			} else {
				list.removeAll(ids);
			}
			return ok("", now);
		}
		return fail("unknown method " + method);
	}

	private boolean blocked(long viewer, long author) {
		Set<Long> b = black.get(viewer);
		Set<Long> h = nodis.get(author);
		return (b != null && b.contains(author)) || (h != null && h.contains(viewer));
	}

	private void notice(long sender, long receiver, int type, Comment c, Post p, long now) {
		if (sender == receiver) {
			return;
		}
		Notice n = new Notice();
		n.id = ++lastId;
		n.sender = sender;
		n.receiver = receiver;
		n.type = type;
		n.time = now;
		n.comment = c;
		n.weibo = p;
		notices.add(0, n);
	}

	private Post find(String id) {
		for (Post p : posts) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	private Map<String, Object> weibo(Post p, long viewer) {
		Map<String, Object> w = Json.obj("weibo_id", p.id, "sdid", p.sdid, "title", p.title, "content", p.content,
				"type", (long) p.type, "comment_total", (long) p.comments.size(), "support_total",
				(long) p.favors.size(), "favored", p.favors.containsKey(viewer) ? 1L : 0L, "is_delete", 0L, "ctime",
				p.ctime, "time", p.ctime, "favor", favors(p, 1, 20), "comment", comments(p, 1, 20));
		if (p.attachments != null) {
			w.put("attachment", p.attachments);
		}
		return w;
	}

	private Map<String, Object> comments(Post p, int page, int size) {
		List<Object> rows = new ArrayList<Object>();
		for (Comment c : page(p.comments, page, size)) {
			rows.add(comment(c));
		}
		return Json.obj("total_rows", (long) p.comments.size(), "total_pages", pages(p.comments.size(), size), "rows",
				rows);
	}

	private static Map<String, Object> comment(Comment c) {
		return Json.obj("comment_id", c.id, "sender", c.sender, "receiver", c.receiver, "module", 1L, "module_id",
				c.weiboId, "content", c.content, "attachment", "", "parent_id", c.parentId, "parent_sender",
				c.parentSender, "ctime", c.ctime);
	}

	private Map<String, Object> favors(Post p, int page, int size) {
		List<Map.Entry<Long, Long>> all = new ArrayList<Map.Entry<Long, Long>>(p.favors.entrySet());
		List<Object> rows = new ArrayList<Object>();
		for (Map.Entry<Long, Long> e : page(all, page, size)) {
			rows.add(Json.obj("user_id", e.getKey(), "add_time", e.getValue()));
		}
		return Json.obj("total_rows", (long) all.size(), "total_pages", pages(all.size(), size), "rows", rows);
	}

	private static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return size <= 0 || from >= all.size() ? new ArrayList<T>()
				: new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	private static long pages(int total, int size) {
		return size <= 0 ? 0 : (total + size - 1) / size;
	}

	private static Map<String, Object> ok(Object data, long now) {
		return Json.obj("code", 0L, "data", data, "time", now);
	}

	private static Map<String, Object> fail(String why) {
		return Json.obj("code", 1L, "data", why);
	}

	private static String str(List<Object> a, int k) {
		return k < a.size() && a.get(k) != null ? a.get(k).toString() : "";
	}

	private static long num(List<Object> a, int k) {
		return k < a.size() && a.get(k) != null ? num(a.get(k).toString()) : 0;
	}

	private static long num(String s) {
		try {
			return s == null ? 0 : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static List<Long> longs(Object v) {
		List<Long> l = new ArrayList<Long>();
		if (v instanceof List) {
			for (Object o : (List<Object>) v) {
				l.add(num(String.valueOf(o)));
			}
		} else if (v != null) {
			l.add(num(v.toString()));
		}
		return l;
	}

	static Map<String, String> form(String s) throws IOException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s == null || s.isEmpty()) {
			return m;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return m;
	}

	static byte[] body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		return body.toByteArray();
	}

	static void reply(HttpExchange ex, int code, byte[] out, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}
}

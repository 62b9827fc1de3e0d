/*
 * The web side of the public accounts in the replacement server (StubServer), in the JSON that the
 * app's PublicMsgJsonParser reads: each public account's vote and the votes cast, the recommended
 * public accounts and the articles that the accounts push.
 * - GET /mp/getinfo?mpid=..: {"mpid", "vote": 1, "vote_stime", "vote_etime" (seconds), "vote_tips"}
 *   of the account's vote (putVote); "vote": 0 when it has none.
 * - GET /mp/vote?mpid=..&u=..: a vote of u for the account is recorded when its vote window holds
 *   now and u has not voted yet, answered {"result": 1, "msg": the count of its votes}; else
 *   {"result": 0, "msg": why}.
 * - GET /mp/getrecomm: [{"mpid"}, ...] of the recommended public accounts (addRecommendedPublic).
 * - GET /msg/getmsginfo?mpid=..&msgid=..: {"mpid", "msgid", "msgtype": 5, "content": [{"submsgid": 1,
 *   "date", "viewtype": 1, "title", "info", "pic"}]} of the article kept under that id (putArticle);
 *   its picture is kept as a chat picture (the account and the article id as file1 and file2) and
 *   "pic" is its /msgpic address on this host; {} for an unknown article.
 * - GET /msg/showmsg?mpid=..&msgid=..: the article's page (title, picture, text); 404 for an
 *   unknown one.
 */
package com.quararex.tt.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class PublicAccountWeb {

	private final StubServer server;
	/** Each account's vote: its window (start, end, in seconds) and tips. */
	private final Map<Long, Object[]> votes = new HashMap<Long, Object[]>();
	/** The accounts that voted for each public account. */
	private final Map<Long, Set<Long>> cast = new HashMap<Long, Set<Long>>();
	private final List<Long> recommended = new ArrayList<Long>();
	/** The articles: "account/id" to their title, text and time (seconds). */
	private final Map<String, Object[]> articles = new HashMap<String, Object[]>();

	PublicAccountWeb(StubServer server) {
		this.server = server;
	}

	synchronized void putVote(long mpid, long start, long end, String tips) {
		votes.put(mpid, new Object[] { start, end, tips });
	}

	synchronized Set<Long> votes(long mpid) {
		Set<Long> s = cast.get(mpid);
		return s == null ? new LinkedHashSet<Long>() : new LinkedHashSet<Long>(s);
	}

	synchronized void addRecommended(long mpid) {
		recommended.add(mpid);
	}

	void putArticle(long mpid, long id, String title, String text, byte[] picture) {
		synchronized (this) {
			articles.put(mpid + "/" + id, new Object[] { title, text, System.currentTimeMillis() / 1000 });
		}
		server.putChatPicture(String.valueOf(mpid), String.valueOf(id), picture);
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		long mpid = number(q.get("mpid"));
		Object answer;
		synchronized (this) {
			if (path.equals("/mp/getinfo")) {
				Object[] v = votes.get(mpid);
				answer = v == null ? Json.obj("mpid", mpid, "vote", 0)
						: Json.obj("mpid", mpid, "vote", 1, "vote_stime", v[0], "vote_etime", v[1], "vote_tips", v[2]);
			} else if (path.equals("/mp/vote")) {
				answer = vote(mpid, number(q.get("u")));
			} else if (path.equals("/mp/getrecomm")) {
				List<Object> list = new ArrayList<Object>();
				for (long id : recommended) {
					list.add(Json.obj("mpid", id));
				}
				answer = list;
			} else if (path.equals("/msg/getmsginfo")) {
				long id = number(q.get("msgid"));
				Object[] a = articles.get(mpid + "/" + id);
				answer = a == null ? Json.obj() : Json.obj("mpid", mpid, "msgid", id, "msgtype", 5, "content",
						java.util.Collections.singletonList(Json.obj("submsgid", 1, "date", a[2], "viewtype", 1,
								"title", a[0], "info", a[1], "pic", "http://" + ex.getRequestHeaders().getFirst("Host")
										+ "/msgpic?file1=" + mpid + "&file2=" + id + "&ext=jpg&x=390&y=160")));
			} else {
				Object[] a = articles.get(mpid + "/" + number(q.get("msgid")));
				byte[] page = a == null ? new byte[0] : ("<html><head><meta charset=\"utf-8\"></head><body><h1>" + html(a[0])
						+ "</h1><img src=\"/msgpic?file1=" + mpid + "&amp;file2=" + number(q.get("msgid")) + "\"><p>"
						+ html(a[1]) + "</p></body></html>").getBytes("UTF-8");
				FeedApi.reply(ex, a == null ? 404 : 200, page, "text/html; charset=utf-8");
				return;
			}
		}
		FeedApi.reply(ex, 200, Json.write(answer).getBytes("UTF-8"), "application/json; charset=utf-8");
	}

	/** Records the vote of u when the account's vote is open now and u has not voted; the answer. */
	private Map<String, Object> vote(long mpid, long u) {
		Object[] v = votes.get(mpid);
		long now = System.currentTimeMillis() / 1000;
		if (v == null || now < (Long) v[0] || now > (Long) v[1]) {
			return Json.obj("result", 0, "msg", "no open vote");
		}
		if (!cast.containsKey(mpid)) {
			cast.put(mpid, new LinkedHashSet<Long>());
		}
		if (u == 0 || !cast.get(mpid).add(u)) {
			return Json.obj("result", 0, "msg", "already voted");
		}
		return Json.obj("result", 1, "msg", "Votes: " + cast.get(mpid).size());
	}

	private static String html(Object text) {
		return ((String) text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static long number(String s) {
		try {
			return s == null ? 0 : Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				q.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}
}

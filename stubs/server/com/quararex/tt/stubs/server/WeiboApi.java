/*
 * Plain stand-in for Weibo's open API (https://api.weibo.com), a sign-in service that is not
 * rebuilt here, as the README names it: the calls that the app makes, on the replacement server's
 * HTTPS side (the setting tt.https.host points the app's HTTPS hosts, Weibo's among them, at it).
 * Its users, their statuses and the tokens granted to them are what putUser, post and grant give
 * (signing up, posting and the authorization page on Weibo):
 * - GET /2/account/get_uid.json?access_token=..: {"uid"} of the user that the token was granted to.
 * - GET /2/users/show.json?uid=..: the user (id, screen_name, profile_image_url, verified, the
 *   number of its statuses).
 * - GET /2/statuses/user_timeline.json?uid=..&count=..: {"statuses"}, the user's newest statuses
 *   (created_at, id, text, source, user).
 * - GET /weibo/pic/<uid>, on the HTTP side as Weibo's pictures are: the user's picture, the address
 *   that profile_image_url gives.
 * An unknown token or user is answered with 400 and {"error", "error_code"}.
 */
package com.quararex.tt.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class WeiboApi {

	/** Weibo id to its screen name and picture. */
	private final Map<Long, Object[]> users = new HashMap<Long, Object[]>();
	/** Weibo id to its statuses, oldest first. */
	private final Map<Long, List<Map<String, Object>>> statuses = new HashMap<Long, List<Map<String, Object>>>();
	private final Map<String, Long> tokens = new HashMap<String, Long>();
	private long lastStatusId = 3500000000000000L;
	private final StubServer server;

	WeiboApi(StubServer server) {
		this.server = server;
	}

	/** A Weibo user with its screen name and picture (JPEG or PNG bytes). */
	public synchronized void putUser(long uid, String screenName, byte[] picture) {
		users.put(uid, new Object[] { screenName, picture });
	}

	/** A status that the user posts now. */
	public synchronized void post(long uid, String text) {
		List<Map<String, Object>> list = statuses.get(uid);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			statuses.put(uid, list);
		}
		list.add(Json.obj("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()),
				"id", ++lastStatusId, "text", text, "source", "Weibo"));
	}

	/** An access token for the user, as the authorization page grants it. */
	public synchronized String grant(long uid) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, uid);
		return token;
	}

	/** The user as users/show answers it, or null for an unknown one. */
	synchronized Map<String, Object> user(long uid) {
		Object[] u = users.get(uid);
		if (u == null) {
			return null;
		}
		List<Map<String, Object>> posted = statuses.get(uid);
		return Json.obj("id", uid, "screen_name", u[0], "profile_image_url",
				"http://127.0.0.1:" + server.getHttpPort() + "/weibo/pic/" + uid,
				"verified", false, "statuses_count", posted == null ? 0 : posted.size());
	}

	void api(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String path = ex.getRequestURI().getPath();
		Object answer = null;
		synchronized (this) {
			Long uid = tokens.get(q.get("access_token"));
			long asked = q.containsKey("uid") && q.get("uid").matches("\\d+") ? Long.parseLong(q.get("uid")) : 0;
			if (path.equals("/2/account/get_uid.json") && uid != null) {
				answer = Json.obj("uid", uid);
			} else if (path.equals("/2/users/show.json")) {
				answer = user(asked);
			} else if (path.equals("/2/statuses/user_timeline.json") && users.containsKey(asked)) {
				List<Object> newest = new ArrayList<Object>();
				List<Map<String, Object>> posted = statuses.get(asked);
				int count = q.containsKey("count") && q.get("count").matches("\\d+") ? Integer.parseInt(q.get("count")) : 20;
				for (int i = posted == null ? -1 : posted.size() - 1; i >= 0 && newest.size() < count; i--) {
					Map<String, Object> status = new HashMap<String, Object>(posted.get(i));
					status.put("user", user(asked));
					newest.add(status);
				}
				answer = Json.obj("statuses", newest);
			}
		}
		if (answer == null) {
			FeedApi.reply(ex, 400, Json.write(Json.obj("error", "invalid request", "error_code", 10008)).getBytes("UTF-8"),
					"application/json");
		} else {
			FeedApi.reply(ex, 200, Json.write(answer).getBytes("UTF-8"), "application/json");
		}
	}

	/** GET /weibo/pic/<uid>: the user's picture, 404 without one. */
	void picture(HttpExchange ex) throws IOException {
		String id = ex.getRequestURI().getPath().substring("/weibo/pic/".length());
		byte[] picture = null;
		synchronized (this) {
			Object[] u = id.matches("\\d+") ? users.get(Long.parseLong(id)) : null;
			picture = u == null ? null : (byte[]) u[1];
		}
		if (picture == null) {
			FeedApi.reply(ex, 404, new byte[0], "text/plain");
		} else {
			FeedApi.reply(ex, 200, picture, "image/jpeg");
		}
	}
}

/*
 * The update and feedback services of the replacement server (the app's
 * http://update.service.example/updown and http://suggestapi.example:8081/ttmobile/api, reached
 * through the setting tt.http.host):
 * - GET /updown/apkup?curclientvercode=<version name>&...: when a release was set (setRelease)
 *   whose version name is newer than the client's, the answer that VersionUpdate reads,
 *   "result=1&clientvercode=<name>&intvercode=<code>&changelog=<text>&updateurl=<address>&updateflag=0",
 *   the address that of /updown/package/<name>.apk on this host; else "result=0".
 * - GET /updown/package/<name>.apk: the release's package, a small zip made for it.
 * - POST /ttmobile/api/addUserSuggest (form: userid, mail, content, mac, ver): the suggestion is
 *   kept and answered with 200.
 * - POST /ttmobile/api/insertRegfailCheck?systype=1&uuid=..&...: the sign-up's and the password
 *   reset's request for the code by a voice call (the app's
 *   http://regcallbackapi.service.example:8082/ttmobile/api), a plain stand-in: no call is placed
 *   (a phone network is a host that this machine lacks); {"result":0} for the code request uuid,
 *   {"result":1003} (too frequent) within a minute of the last 0 for the same uuid, {"result":1}
 *   without a uuid.
 */
package com.quararex.tt.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class AppServiceApi {

	static final Charset UTF8 = Charset.forName("UTF-8");

	private volatile String releaseName;
	private volatile int releaseCode;
	private volatile String changelog;
	private volatile byte[] releasePackage;
	private final List<Map<String, String>> suggestions = new CopyOnWriteArrayList<Map<String, String>>();
	/** The voice-call code requests: uuid to the time of the last one answered 0. */
	private final Map<String, Long> codeCalls = new HashMap<String, Long>();

	void setRelease(String name, int code, String log) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write((name + " " + code + "\n").getBytes(UTF8));
		}
		releasePackage = bytes.toByteArray();
		changelog = log;
		releaseCode = code;
		releaseName = name;
	}

	byte[] releasePackage() {
		return releasePackage;
	}

	List<Map<String, String>> suggestions() {
		return suggestions;
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = releaseName;
		if (path.equals("/updown/apkup")) {
			String client = params(ex.getRequestURI().getRawQuery()).get("curclientvercode");
			String answer = name == null || compare(name, client == null ? "" : client) <= 0 ? "result=0"
					: "result=1&clientvercode=" + name + "&intvercode=" + releaseCode + "&changelog=" + changelog
							+ "&updateurl=http://" + ex.getRequestHeaders().getFirst("Host") + "/updown/package/"
							+ name + ".apk&updateflag=0";
			reply(ex, 200, answer.getBytes(UTF8));
		} else if (name != null && path.equals("/updown/package/" + name + ".apk")) {
			reply(ex, 200, releasePackage);
		} else if (path.equals("/ttmobile/api/addUserSuggest") && "POST".equals(ex.getRequestMethod())) {
			suggestions.add(params(new String(ex.getRequestBody().readAllBytes(), UTF8)));
			reply(ex, 200, "1".getBytes(UTF8));
		} else if (path.equals("/ttmobile/api/insertRegfailCheck")) {
			String uuid = params(ex.getRequestURI().getRawQuery()).get("uuid");
			long now = System.currentTimeMillis();
			int result = 1;
			if (uuid != null && !uuid.isEmpty()) {
				synchronized (codeCalls) {
					Long last = codeCalls.get(uuid);
					result = last != null && now - last < 60000 ? 1003 : 0;
					if (result == 0) {
						codeCalls.put(uuid, now);
					}
				}
			}
			reply(ex, 200, ("{\"result\":" + result + "}").getBytes(UTF8));
		} else {
			reply(ex, 404, new byte[0]);
		}
	}

	/** Dotted version names compared number by number ("1.10" is newer than "1.9"). */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(number(x, i), number(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Map<String, String> params(String query) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : (query == null ? "" : query).split("&")) {
			int eq = pair.indexOf('=');
			try {
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			} catch (IllegalArgumentException e) {
			}
		}
		return map;
	}

	private static void reply(HttpExchange ex, int code, byte[] out) throws IOException {
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}
}

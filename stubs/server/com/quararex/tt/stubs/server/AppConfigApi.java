/*
 * The app-config service of the replacement server (the app's http://apps.example/appcfg and its
 * open-app statistics at http://stats.example/appcfg, reached through the setting tt.http.host):
 * the configured apps that a test or run adds (add), each with its icon, pictures, file and page
 * on this host (the request's Host). The list and each app carry a version: the number of apps
 * added when it last changed.
 * - GET /appcfg/clientAppConf/<time>/<versionCode>: {"time", "appcfgs": [{Fid, Ftype, Fclassify,
 *   Fstatus 1, Fpackagename, Fappname, Ficonurl, Fserialnum, Foutside}]}, as
 *   AppRequestData.parseRecommendList reads it; {"code":304} when <time> is the list's version.
 * - GET /appcfg/clientAppInfo/<id>/<time>: {Fcid, Ftime, Fname, Fsource, Fdescription, Fshareurl,
 *   downurl, picList}, as parseAppInfo reads it; {"code":304} when <time> is the app's Ftime,
 *   {"code":404} for an id that is no app.
 * - GET /appcfg/icon/<id>, /appcfg/pic/<id>/<n>: PNG pictures made for the app, one colour each.
 * - GET /appcfg/file/<id>[/<package>.apk]: the app's file (a zip made for it) with its length, or the
 *   part that a Range header asks for, at the rate that setRate gives (0: as fast as it goes).
 * - GET /appcfg/page/<id>: the app's web page (Foutside and Fshareurl).
 * - GET /appcfg/statopenApp?appname=..&mac=..: an opening of the app, kept (openings).
 * - GET /app/andsdk?cid=..&uid=..: the game center page, listing the apps to download (gameCenter), their
 *   files at addresses ending in the package file's name, as a market gives them.
 */
package com.quararex.tt.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class AppConfigApi {

	static final Charset UTF8 = Charset.forName("UTF-8");

	/** One configured app: what add was given, its version and its file. */
	static final class App {
		long id, time;
		int classify, tag;
		String packageName, name, source, description;
		byte[] file;
	}

	private final Map<Long, App> apps = new ConcurrentHashMap<Long, App>();
	private final List<String> openings = new CopyOnWriteArrayList<String>();
	private volatile long version;
	private volatile int rate;

	/**
	 * A configured app; returns its id. classify: 1 a built-in screen, 3 a store item, 4 a web
	 * app, else an app to download; tag: 1 new, 2 hot, 3 recommend, else none.
	 */
	public synchronized long add(int classify, int tag, String packageName, String name, String source, String description)
			throws IOException {
		App a = new App();
		a.id = 101 + apps.size();
		a.time = ++version;
		a.classify = classify;
		a.tag = tag;
		a.packageName = packageName;
		a.name = name;
		a.source = source;
		a.description = description;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.setLevel(0);
			zip.putNextEntry(new ZipEntry("package.txt"));
			zip.write((packageName + "\n").getBytes(UTF8));
			byte[] filler = new byte[192 * 1024];
			new Random(a.id).nextBytes(filler);
			zip.putNextEntry(new ZipEntry("classes.bin"));
			zip.write(filler);
		}
		a.file = bytes.toByteArray();
		apps.put(a.id, a);
		return a.id;
	}

	/** The file of the app with this id, as /appcfg/file serves it. */
	public byte[] file(long id) {
		return apps.get(id).file;
	}

	/** The names of the apps whose openings were reported, in order. */
	public List<String> openings() {
		return openings;
	}

	/** The bytes a second at which app files are sent (0: no limit). */
	public void setRate(int bytesPerSecond) {
		rate = bytesPerSecond;
	}

	void handle(final HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/appcfg/";
		Matcher m = Pattern.compile("/appcfg/(\\w+)/?(\\d*)/?(\\d*)(?:/[\\w.]+\\.apk)?").matcher(path);
		if (!m.matches()) {
			reply(ex, 404, new byte[0], "text/plain");
			return;
		}
		String what = m.group(1);
		final App app = m.group(2).isEmpty() ? null : apps.get(Long.parseLong(m.group(2)));
		if (what.equals("clientAppConf")) {
			String answer;
			if (m.group(2).equals(String.valueOf(version))) {
				answer = "{\"code\":304}";
			} else {
				List<Object> list = new ArrayList<Object>();
				for (long id = 101; apps.containsKey(id); id++) {
					App a = apps.get(id);
					list.add(Json.obj("Fid", a.id, "Ftype", a.tag, "Fclassify", a.classify, "Fstatus", 1,
							"Fpackagename", a.packageName, "Fappname", a.name, "Ficonurl", host + "icon/" + a.id,
							"Fserialnum", a.id, "Foutside", host + "page/" + a.id));
				}
				answer = Json.write(Json.obj("time", version, "appcfgs", list));
			}
			reply(ex, 200, answer.getBytes(UTF8), "application/json; charset=utf-8");
		} else if (what.equals("statopenApp")) {
			String q = ex.getRequestURI().getRawQuery();
			Matcher name = Pattern.compile("(?:^|&)appname=([^&]*)").matcher(q == null ? "" : q);
			if (name.find()) {
				openings.add(URLDecoder.decode(name.group(1), "UTF-8"));
			}
			reply(ex, 200, "{}".getBytes(UTF8), "application/json");
		} else if (what.equals("clientAppInfo")) {
			String answer = app == null ? "{\"code\":404}"
					: m.group(3).equals(String.valueOf(app.time)) ? "{\"code\":304}"
							: Json.write(Json.obj("Fcid", app.id, "Ftime", app.time, "Fname", app.name,
									"Fsource", app.source, "Fdescription", app.description,
									"Fshareurl", host + "page/" + app.id, "downurl", host + "file/" + app.id,
									"picList", List.of(host + "pic/" + app.id + "/1", host + "pic/" + app.id + "/2")));
			reply(ex, 200, answer.getBytes(UTF8), "application/json; charset=utf-8");
		} else if (app == null) {
			reply(ex, 404, new byte[0], "text/plain");
		} else if (what.equals("icon") || what.equals("pic")) {
			reply(ex, 200, picture(app, m.group(3).isEmpty() ? 0 : Integer.parseInt(m.group(3))), "image/png");
		} else if (what.equals("page")) {
			String page = "<html><head><meta charset=\"utf-8\"><title>" + app.name + "</title></head><body><h1>"
					+ app.name + "</h1><p>" + app.description + "</p></body></html>";
			reply(ex, 200, page.getBytes(UTF8), "text/html; charset=utf-8");
		} else if (what.equals("file")) {
			// sent from its own thread, so that a slow file holds up no other request
			Thread t = new Thread(new Runnable() {
				public void run() {
					sendFile(ex, app.file);
				}
			}, "appcfg-file");
			t.setDaemon(true);
			t.start();
		} else {
			reply(ex, 404, new byte[0], "text/plain");
		}
	}

	/**
	 * GET /app/andsdk?cid=..&uid=..: the game center page (com.renvanex.sdk.WebActivity), titled
	 * "Game center": each configured app to download (not a built-in screen, store item, web app or
	 * the game center itself) with its download, stop, install and open buttons, which call the
	 * screen's bfsdk interface with the app's id, name, package, file address (ending in
	 * "<package>.apk") and version 1.
	 */
	void gameCenter(HttpExchange ex) throws IOException {
		String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/appcfg/";
		StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Game center</title></head><body>");
		for (long id = 101; apps.containsKey(id); id++) {
			App a = apps.get(id);
			if (a.classify == 1 || a.classify == 3 || a.classify == 4 || a.packageName.equals("com.renvanex.tt.recommend")) {
				continue;
			}
			String args = a.id + ",'" + a.name + "','" + a.packageName + "','" + host + "file/" + a.id + "/" + a.packageName + ".apk',1";
			page.append("<p>").append(a.name).append(" <button onclick=\"bfsdk.onDownload(").append(args)
					.append(")\">Download</button><button onclick=\"bfsdk.onStopDownload(").append(args)
					.append(")\">Stop</button><button onclick=\"bfsdk.installApp('").append(a.packageName)
					.append("')\">Install</button><button onclick=\"bfsdk.openApp('").append(a.packageName)
					.append("')\">Open</button></p>");
		}
		reply(ex, 200, page.append("</body></html>").toString().getBytes(UTF8), "text/html; charset=utf-8");
	}

	/** The file, or the part that the request's "Range: bytes=from-to" asks for (206 with its Content-Range). */
	private void sendFile(HttpExchange ex, byte[] file) {
		try {
			ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			String range = ex.getRequestHeaders().getFirst("Range");
			Matcher r = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
			int from = 0, to = file.length;
			if (r.matches()) {
				from = Math.min(Integer.parseInt(r.group(1)), file.length);
				to = r.group(2).isEmpty() ? file.length : Math.min(Integer.parseInt(r.group(2)) + 1, file.length);
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (to - 1) + "/" + file.length);
			}
			ex.sendResponseHeaders(r.matches() ? 206 : 200, to - from);
			OutputStream os = ex.getResponseBody();
			for (int off = from; off < to; off += 8192) {
				os.write(file, off, Math.min(8192, to - off));
				os.flush();
				if (rate > 0) {
					Thread.sleep(8192L * 1000 / rate);
				}
			}
			os.close();
		} catch (Exception e) {
			// the client stopped the download
			ex.close();
		}
	}

	/** A 48x48 PNG of one colour, told apart by the app and the picture's number. */
	static byte[] picture(App app, int n) throws IOException {
		int rgb = Arrays.asList(0xE53935, 0x43A047, 0x1E88E5, 0xFDD835, 0x8E24AA, 0x00ACC1)
				.get((int) ((app.id + n) % 6));
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < 48; y++) {
			raw.write(0);
			for (int x = 0; x < 48; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(48).putInt(48).put((byte) 8).put((byte) 2).array());
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(data)) {
			z.write(raw.toByteArray());
		}
		chunk(png, "IDAT", data.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(UTF8));
		crc.update(data);
		png.write(ByteBuffer.allocate(4).putInt(data.length).array());
		png.write(type.getBytes(UTF8));
		png.write(data);
		png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	private static void reply(HttpExchange ex, int code, byte[] out, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}
}

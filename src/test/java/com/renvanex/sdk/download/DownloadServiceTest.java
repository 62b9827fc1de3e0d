package com.renvanex.sdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	private static HttpServer serve(final byte[] content) throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String range = exchange.getRequestHeaders().getFirst("Range");
				int from = 0;
				int to = content.length - 1;
				if (range != null && range.startsWith("bytes=")) {
					String[] parts = range.substring(6).split("-");
					from = Integer.parseInt(parts[0]);
					if (parts.length > 1 && parts[1].length() > 0) {
						to = Math.min(to, Integer.parseInt(parts[1]));
					}
				}
				exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
				OutputStream out = exchange.getResponseBody();
				out.write(content, from, to - from + 1);
				out.close();
			}
		});
		http.start();
		return http;
	}

	@Test
	public void startDownloadFetchesFileAndReportsItReadyToInstall() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		byte[] content = new byte[5000];
		for (int i = 0; i < content.length; i++) {
			content[i] = (byte) (i * 31);
		}
		HttpServer http = serve(content);
		ApkInfo apk = new ApkInfo("com.example.game", 7, 0);
		apk.setApp_name("Game");
		apk.setDown_url("http://127.0.0.1:" + http.getAddress().getPort() + "/game.apk");
		apk.setFile_size(content.length);
		ServiceController<DownloadService> controller = null;
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
			shadowOf(app).clearStartedServices();
			DownloadManager.startDownload(app, apk);
			Intent start = shadowOf(app).getNextStartedService();
			controller = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);

			List<Integer> states = new ArrayList<Integer>();
			for (int i = 0; i < 400 && !states.contains(4); i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
				states.clear();
				for (Intent b : shadowOf(app).getBroadcastIntents()) {
					if ("com.renvanex.sdk.state.change".equals(b.getAction())) {
						states.add(b.getIntExtra("state", -1));
					}
				}
			}
			assertEquals(Arrays.asList(9, 1), states.subList(0, 2));
			assertTrue(states.toString(), states.contains(4));
			File saved = new File(Environment.getExternalStorageDirectory(), "bf/market/downloads/game.apk");
			byte[] got = new byte[(int) saved.length()];
			RandomAccessFile in = new RandomAccessFile(saved, "r");
			in.readFully(got);
			in.close();
			assertArrayEquals(content, got);
		} finally {
			if (controller != null) {
				controller.destroy();
			}
			http.stop(0);
		}
	}
}

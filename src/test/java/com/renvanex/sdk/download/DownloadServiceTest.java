package com.renvanex.sdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.renvanex.sdk.dao.DownloadDao;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	/** Serves content, in parts when asked for a range; with a stall, each part stops halfway until it is counted down. */
	private static HttpServer serve(final byte[] content, final CountDownLatch stall) throws Exception {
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
				if (stall != null && range != null) {
					out.write(content, from, (to - from + 1) / 2);
					out.flush();
					try {
						stall.await();
					} catch (InterruptedException e) {
					}
					exchange.close();
					return;
				}
				out.write(content, from, to - from + 1);
				out.close();
			}
		});
		http.setExecutor(Executors.newCachedThreadPool());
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
		HttpServer http = serve(content, null);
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

	/** The states and sizes that the service has broadcast, each "state:size". */
	private static List<String> broadcasts(Application app) {
		List<String> got = new ArrayList<String>();
		for (Intent b : shadowOf(app).getBroadcastIntents()) {
			if ("com.renvanex.sdk.state.change".equals(b.getAction())) {
				got.add(b.getIntExtra("state", -1) + ":" + b.getIntExtra("downsize", -1));
			}
		}
		return got;
	}

	/** A paused download whose resume can't reach the server fails, and keeps the progress made. */
	@Test
	public void aResumeThatCannotReachTheServerKeepsThePausedProgress() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CountDownLatch stall = new CountDownLatch(1);
		HttpServer http = serve(new byte[5000], stall);
		ApkInfo apk = new ApkInfo("com.example.maps", 3, 0);
		apk.setApp_name("Maps");
		apk.setDown_url("http://127.0.0.1:" + http.getAddress().getPort() + "/maps.apk");
		ServiceController<DownloadService> controller = null;
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
			shadowOf(app).clearStartedServices();
			DownloadManager.startDownload(app, apk);
			controller = Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
			// both parts have sent half their bytes
			for (int i = 0; i < 400 && !broadcasts(app).contains("1:2500"); i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			}
			assertTrue(broadcasts(app).toString(), broadcasts(app).contains("1:2500"));
			DownloadManager.stopDownload(app, apk);
			controller.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
			stall.countDown();
			http.stop(0);
			// the paused parts have kept what they got
			DownloadDao dao = new DownloadDao(app);
			for (int i = 0; i < 400 && !"{1=1250, 2=1250}".equals(dao.getData(apk.getDown_url()).toString()); i++) {
				Thread.sleep(25);
			}

			DownloadManager.startDownload(app, apk);
			controller.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
			for (int i = 0; i < 400 && broadcasts(app).stream().noneMatch(b -> b.startsWith("6:")); i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			}
			List<String> states = broadcasts(app);
			assertEquals(states.toString(), "6:2500", states.get(states.size() - 1));
		} finally {
			stall.countDown();
			if (controller != null) {
				controller.destroy();
			}
			http.stop(0);
		}
	}
}

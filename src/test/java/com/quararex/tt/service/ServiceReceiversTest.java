package com.quararex.tt.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.quararex.tt.dataprovider.BlackListProvider;
import com.quararex.tt.dataprovider.NameParts;
import com.quararex.tt.util.AppPreferences;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ServiceReceiversTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void outgoingCallToAnotherAreaGetsIpPrefix() throws Exception {
		File dic = tmp.newFile("phonedic.txt");
		FileOutputStream out = new FileOutputStream(dic);
		out.write("1381234\tShanghai\n".getBytes("UTF-8"));
		out.close();
		System.setProperty("tt.phonedic", dic.getPath());
		app.getSharedPreferences("ip_dial_database", Context.MODE_PRIVATE).edit()
				.putInt("dialswitch", 1).putString("dialchoose", "17951").putString("dialnoarea", "Beijing")
				.commit();
		final String[] result = new String[1];
		Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
				.putExtra(Intent.EXTRA_PHONE_NUMBER, "13812345678");
		try {
			app.sendOrderedBroadcast(call, null, new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					result[0] = getResultData();
				}
			}, null, Activity.RESULT_OK, "13812345678", null);
			idle();
		} finally {
			System.clearProperty("tt.phonedic");
		}
		assertEquals("1795113812345678", result[0]);
	}

	@Test
	public void ringingBlacklistedCallerIsInterceptedWithNotification() {
		NameParts caller = new NameParts();
		caller.familyName = "13900001111";
		BlackListProvider.addBlackList(app, caller);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING, "13900001111");

		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13900001111"));
		idle();

		assertEquals(TelephonyManager.CALL_STATE_RINGING, IMReceiver.SYSTEM_CALL_STATUS);
		assertEquals(1, BlackListProvider.interceptList.size());
		assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(12355));
	}

	@Test
	public void lostNetworkClearsRecordedNetwork() {
		NetWorkManager.setUsingNetWorkType(ConnectivityManager.TYPE_WIFI);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));

		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();

		assertEquals(-1, NetWorkManager.getUsingNetWorkType());
		assertEquals(NetworkInfo.State.UNKNOWN, NetWorkManager.getUsingNetWorkState());
		assertFalse(NetWorkReceiver.isNeedChangeWapToNet());
	}

	@Test
	public void cardMountedRestartsAppInstalledOnCard() throws Exception {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.flags |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;

		// Robolectric registers the manifest's receivers with their actions alone, without the
		// "file" scheme, so the broadcast goes without its data.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED));
		idle();

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("com.quararex.tt.service.BootReceiver", restart.getAction());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void cardMountedReplaysHeadPictureDownloadsPutOff() throws Exception {
		final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<String>();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) {
				requests.add(exchange.getRequestURI().toString());
				try {
					exchange.sendResponseHeaders(404, -1);
				} catch (Exception e) {
				}
				exchange.close();
			}
		});
		http.start();
		UserDetailsCenter center = SndaTTService.userDetailsCenter;
		center.Init();
		AppPreferences.downloadPhotoWifi = false;
		AppPreferences.getInstance().setOwnNumber(app, "13812345678");
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
			center.downLoadUserHeadPic("13900001111",
					"http://127.0.0.1:" + http.getAddress().getPort() + "/pic?id=1", (byte) 0);
			assertEquals(1, center.m_UnMountUserPic.size());

			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
			idle();

			assertEquals(0, center.m_UnMountUserPic.size());
			String request = requests.poll(10, TimeUnit.SECONDS);
			assertNotNull(request);
			assertTrue(request, request.startsWith("/pic?id=1&uid=13812345678"));
		} finally {
			center.Fini();
			http.stop(0);
		}
	}

	@Test
	public void simReceiverListensForSimChangesWhileServiceRuns() {
		SIMReceiver.Init();
		try {
			assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("android.intent.action.SIM_STATE_CHANGED")));
		} finally {
			SIMReceiver.Fini();
		}
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("android.intent.action.SIM_STATE_CHANGED")));
	}
}

package com.quararex.tt.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quararex.tt.download2.KeepLiveManager;
import com.quararex.tt.stubs.StubChannel;
import com.quararex.tt.stubs.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SndaTTServiceTest {

	@Test
	public void startConnectsClientAndKeepsItAlive() throws Exception {
		StubServer server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		ServiceController<SndaTTService> controller = Robolectric.buildService(SndaTTService.class);
		try {
			controller.create().startCommand(0, 1);
			for (int i = 0; i < 200 && !(NetWork.ETGetSvrConnState(2) == StubChannel.CS_CONNSVR_CONNECTED
					&& KeepLiveManager.keepLiveThread != null); i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(StubChannel.CS_CONNSVR_CONNECTED, NetWork.ETGetSvrConnState(2));
			assertNotNull(KeepLiveManager.keepLiveThread);
			assertTrue(KeepLiveManager.keepLiveThread.isAlive());
		} finally {
			controller.destroy();
			server.close();
			System.clearProperty("tt.server.port");
		}
	}

	@Test
	public void bootStartsServiceWhenNotRunning() {
		Application app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(SndaTTService.class, "instance", null);
		shadowOf(app).clearStartedServices();

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SndaTTService.class.getName(), started.getComponent().getClassName());
	}
}

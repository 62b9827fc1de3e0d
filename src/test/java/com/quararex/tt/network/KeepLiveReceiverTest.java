package com.quararex.tt.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quararex.tt.service.NetWork;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.stubs.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class KeepLiveReceiverTest {

	@Test
	public void onlineClientSendsKeepAlive() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StubServer server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		ServiceController<SndaTTService> controller = Robolectric.buildService(SndaTTService.class);
		try {
			controller.create().startCommand(0, 1);
			for (int i = 0; i < 2400 && SndaTTService.msgCenter.getLoginState() != 6; i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(6, SndaTTService.msgCenter.getLoginState());
			Thread.sleep(300);
			int sent = NetWork.GetFlowstatistics()[0];

			app.sendBroadcast(new Intent(app, KeepLiveReceiver.class));
			shadowOf(Looper.getMainLooper()).idle();

			assertTrue(NetWork.GetFlowstatistics()[0] > sent);
		} finally {
			controller.destroy();
			server.close();
			System.clearProperty("tt.server.port");
		}
	}
}

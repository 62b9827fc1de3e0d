package com.quararex.tt.uninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class UninstallServiceTest {

	private static boolean watching() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && t.getName().equals(ForegroundWatcher.class.getCanonicalName() + "#startWatch")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void screenOffWatchesForegroundAndDeleteOpensUninstallPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<UninstallService> controller = Robolectric.buildService(UninstallService.class);
		UninstallService service = controller.create().get();
		try {
			assertFalse(watching());

			app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(watching());

			app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(watching());

			new LogcatCallback(service).onMatch("START intent act=android.intent.action.DELETE dat=package:"
					+ app.getPackageName());
			shadowOf(Looper.getMainLooper()).idle();
			Intent page = shadowOf(service).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertTrue(page.getDataString(), page.getDataString().startsWith("http://stats.example/stat/uninstall?uid="));
		} finally {
			controller.destroy();
		}
	}
}

package com.renvanex.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BFSDKReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Robolectric registers the manifest's receivers with their actions alone, so an intent that
	 * carries its "package:" data can't match them through sendBroadcast: it is handed to the
	 * receiver that the manifest registered for the action.
	 */
	private void deliver(String action, String pkg) {
		List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(new Intent(action));
		BroadcastReceiver receiver = null;
		for (BroadcastReceiver r : receivers) {
			if (r instanceof BFSDKReceiver) {
				receiver = r;
			}
		}
		receiver.onReceive(app, new Intent(action, Uri.parse("package:" + pkg)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void installedThenRemovedPackageIsTrackedAndAnnounced() {
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.game";
		game.versionCode = 7;
		shadowOf(app.getPackageManager()).installPackage(game);

		deliver(Intent.ACTION_PACKAGE_ADDED, "com.example.game");

		BFSdk sdk = BFSdk.getInstance(app);
		assertTrue(sdk.isInstalled("com.example.game"));
		assertEquals(3, sdk.Compare("com.example.game", 7).getStatus());
		Intent added = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.renvanex.sdk.state.change", added.getAction());
		assertEquals("com.example.game", added.getStringExtra("pname"));
		assertEquals(3, added.getIntExtra("state", -1));

		deliver(Intent.ACTION_PACKAGE_REMOVED, "com.example.game");

		assertFalse(sdk.isInstalled("com.example.game"));
		Intent removed = shadowOf(app).getBroadcastIntents().get(1);
		assertEquals(0, removed.getIntExtra("state", -1));
	}
}

package com.quararex.tt.crashlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.quararex.tt.settings.AppSettings;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.FileLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void crashIsLoggedCountedAndHandedOnWithoutRestartLoop() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final Throwable[] handedOn = new Throwable[1];
		Thread.UncaughtExceptionHandler platform = new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				handedOn[0] = e;
			}
		};
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(platform);
		CrashHandler.getInstance().init(app);
		// five restarts in the last minutes: this crash is not restarted but handed on
		app.getSharedPreferences("restartinfo", Context.MODE_PRIVATE).edit().putInt("restartcount", 5)
				.putInt("lastrestarttime", (int) (System.currentTimeMillis() / 1000)).commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppSettings.getInstance().setLogSwitchKey(FileLogger.getCachedTag());
		int level = AppLogger.logLevel;
		AppLogger.logLevel = AppLogger.W;
		try {
			final RuntimeException crash = new IllegalStateException("crash under test");
			Thread worker = new Thread(new Runnable() {
				public void run() {
					throw crash;
				}
			});
			worker.start();
			worker.join(20000);

			assertSame(crash, handedOn[0]);
			assertEquals(1, app.getSharedPreferences("postinfo", Context.MODE_PRIVATE).getInt("postcount", 0));
			// the log folder under the external storage, as FileLogger fixed it when first loaded
			File log = new File((String) ReflectionHelpers.getStaticField(FileLogger.class, "logDir"), "Error.txt");
			String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
			assertTrue(text, text.contains("[SndaExceptionHandler]"));
			assertTrue(text.contains("java.lang.IllegalStateException: crash under test"));
		} finally {
			AppLogger.logLevel = level;
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}

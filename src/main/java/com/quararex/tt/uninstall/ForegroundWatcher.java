package com.quararex.tt.uninstall;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;

/**
 * Polls on its own thread and reports when a watched package comes to the front or leaves it.
 */
public class ForegroundWatcher implements Runnable{
	private static final String TAG = ForegroundWatcher.class.getSimpleName();
	private Context context;
	private volatile boolean running;
	private Thread thread;
	private ActivityManager activityManager;
	private ForegroundCallback callback;
	private ArrayList packageNames;
	private String lastPackage;

	public ForegroundWatcher(Context context, ForegroundCallback callback) {
		this.callback = callback;
		this.context = context;
		activityManager = (ActivityManager) this.context.getSystemService("activity");
	}

	/**
	 * Foreground when the name equals the last recorded package, background otherwise.
	 */
	private void dispatch(String packageName) {
		if (callback != null) {
			if (packageName.equals(lastPackage)) {
				callback.onForeground(packageName);
			} else {
				callback.onBackground(packageName);
			}
		}
		return;
	}

	private void startThread() {
		if (!running) {
			running = true;
			thread = new Thread(this,
					(new StringBuilder(ForegroundWatcher.class.getCanonicalName()))
							.append("#startWatch").toString());
			thread.start();
		}
	}

	/**
	 * Always the context's own package name.
	 */
	private String currentPackage() {
		return context.getPackageName();
	}

	private boolean containsPackage(String packageName) {
		synchronized (packageNames) {
			return packageNames.contains(packageName);
		}
	}

	/**
	 * Clearing running ends the loop; join is retried until it returns without an exception.
	 */
	public void stop() {
		if (running) {
			running = false;
			boolean ret = false;
			while (!ret){
				try{
					thread.join();
					ret = true;
				} catch (Exception ex){}
			}
		}
	}

	public void addPackage(String packageName) {
		if (packageNames == null) {
			packageNames = new ArrayList();
			packageNames.add(packageName);
			startThread();
		} else {
			synchronized (packageNames) {
				packageNames.add(packageName);
			}
		}
	}

	/**
	 * Restarts after stop; does nothing while running.
	 */
	public void start() {
		startThread();
	}

	/**
	 * The callback is cleared before stop, so a last loop turn reports nothing.
	 */
	public void release() {
		if (callback != null) {
			callback = null;
		}
		stop();
		packageNames = null;
		activityManager = null;
	}

	// Polls about once a second and reports when a watched package comes up or goes away.
	@Override
	public void run() {
		while (running) {
			long ts = System.currentTimeMillis();
			String foregroundPackage = currentPackage();
			// With nothing recorded, a watched package in front is recorded and reported.
			if (lastPackage == null) {
				synchronized (packageNames) {
					if (packageNames.contains(foregroundPackage)) {
						lastPackage = foregroundPackage;
						dispatch(foregroundPackage);
					}
				}
			} else if (!lastPackage.equals(foregroundPackage)
					&& !containsPackage(foregroundPackage)) {
				// Reported before lastPackage is cleared, so the next turn starts fresh.
				dispatch(foregroundPackage);
				lastPackage = null;
			}

			// Busy-waits with yield until a second has passed since this turn began, e.g. a turn
			// starting at 5000 ms ends at 6000 ms.
			while (ts + 1000L > System.currentTimeMillis()) {
				Thread.yield();
			}
		}
	}
}

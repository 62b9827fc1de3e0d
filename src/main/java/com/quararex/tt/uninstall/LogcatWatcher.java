package com.quararex.tt.uninstall;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads the system log on its own thread and reports lines showing a delete intent for a watched
 * package.
 */
public class LogcatWatcher implements Runnable{
	private static final String TAG = LogcatWatcher.class.getSimpleName();

	public LogcatWatcher(MatchListener listener) {
		this.listener = listener;
	}

	private volatile boolean running;
	private Thread thread;
	private ArrayList packageNames;
	private MatchListener listener;

	/**
	 * The package name and the DELETE action must both be in the same line; the first listed
	 * package to match wins.
	 */
	private String findMatch(final String line) {
		String packageName = null;
		synchronized (packageNames) {
			for (Iterator iterator = packageNames.iterator(); iterator.hasNext();) { 
				String temp = (String) iterator.next();
				if (line.contains(temp) && line.contains("android.intent.action.DELETE")) {
					packageName = temp;
					break;
				}
			}
		}
		return packageName;
	}

	/**
	 * Guarded by running, so repeated calls start one thread.
	 */
	private void startThread() {
		if (!running) {
			running = true;
			thread = new Thread(this,
					(new StringBuilder(LogcatWatcher.class.getCanonicalName()))
							.append("#startWatch").toString());
			thread.start();
		}
	}

	private void notifyListener(final String packageName) {
		if (listener != null) {
			listener.onMatch(packageName);
		}
	}

	/**
	 * Clearing running ends the read loop; join is retried until it returns without an exception.
	 */
	public void stop() {
		if (running) {
			running = false;
			boolean ret = false;
			while (!ret)
				try {
					thread.join();
					ret = true;
				} catch (Exception ignored) { }
		} 
	}

	/**
	 * The first package creates the list and starts the thread; later ones are added under the
	 * list's lock.
	 */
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

	// Clears the log, then reads it line by line for delete intents that name a watched package.
	@Override
	public void run() {
		java.lang.Process process = null;
		try {
			Runtime runtime = Runtime.getRuntime();
			// Clearing first means only entries written after the watch begins are scanned. If
			// either command fails, the thread ends without reading.
			runtime.exec("logcat -c").waitFor();
			runtime = Runtime.getRuntime();
			process = runtime.exec("logcat");
		}catch (Exception ignored) {
			return;
		}
		DataInputStream reader = new DataInputStream(process.getInputStream());

		while (running) {
			try {
				String line = reader.readLine();
				// A null line is skipped and reading goes on while running is set.
				if (line == null)
					continue;
				if (findMatch(line) != null) {
					// The listener receives the whole matching line.
					notifyListener(line);
				}
				Thread.yield();
			} catch (Exception ignored) {

			}
		}
	}
}

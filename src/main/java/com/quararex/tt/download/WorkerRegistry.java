/*
 * A static registry, locked on the class, of DownloadWorkers by id. getTask returns null for an
 * unknown id.
 */
package com.quararex.tt.download;

import java.util.HashMap;

public class WorkerRegistry {
	public static HashMap tasks = new HashMap();

	public static synchronized DownloadWorker getTask(String id) {
		if (tasks.containsKey(id)) {
			return (DownloadWorker) tasks.get(id);
		} else {
			return null;
		}
	}

	public static synchronized void putTask(String id, DownloadWorker dt) {
		tasks.put(id, dt);
	}

	public static synchronized void removeTask(String id) {
		tasks.remove(id);
	}
}

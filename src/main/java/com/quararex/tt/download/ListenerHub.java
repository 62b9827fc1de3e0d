/*
 * Broadcasts transfer start and finish events to every registered TransferListener. The concurrent
 * queue lets listeners be added or removed while an event is being delivered.
 */
package com.quararex.tt.download;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ListenerHub {
	public static ConcurrentLinkedQueue listeners = new ConcurrentLinkedQueue();

	public static void addListener(TransferListener l) {
		listeners.add(l);
	}

	/**
	 * Only batch 0 is delivered, and each listener receives batch 1; any other batch value is
	 * dropped.
	 */
	public static void notifyStarted(String uuid, int batch) {
		switch (batch) {
		case 0:
			for (TransferListener l : (ConcurrentLinkedQueue<TransferListener>) listeners) {
				l.onStarted(1, uuid);
			}
			break;
		default:
			break;
		}
	}

	public static void notifyFinished(String uuid, boolean succss, int batch,
			String path, int errorCode) {
		// Only batch 2 is delivered, again as batch 1 to each listener.
		switch (batch) {
		case 2:
			for (TransferListener l : (ConcurrentLinkedQueue<TransferListener>) listeners) {
				l.onFinish(1, uuid, succss, path, errorCode);
			}
			break;
		default:
			break;
		}
	}

	public static void removeListener(TransferListener l) {
		listeners.remove(l);
	}
}

/*
 * Keeps a static queue of listeners and passes each event to them synchronously on the caller's
 * thread. Registration relies on the concurrent queue alone, while notification also locks the
 * queue.
 */
package com.quararex.tt.group.ui2;

import com.quararex.tt.util.AppLogger;

import java.util.concurrent.ConcurrentLinkedQueue;

public class GroupUIObservable {

	private static ConcurrentLinkedQueue<GroupEventListener> observers = new ConcurrentLinkedQueue<GroupEventListener>();

	public static void notifyGroupEvent(int eventType, int eventSubType,
			Object data) {
		// A listener that calls notifyGroupEvent again from the same thread re-enters, because
		// Java monitors are reentrant.
		synchronized (observers) {
			for (GroupEventListener observer : observers) {
				if (observer != null)
					observer.onGroupEvent(eventType, eventSubType, data);
			}
		}

	}

	public static void registerObserver(GroupEventListener observer) {
		if (observer == null) {
			AppLogger.error("GroupUIObservable",
					"observer is null in registerObserver");
		} else {
			// Registering the same listener twice makes it receive each event twice.
			observers.add(observer);
		}
	}

	public static void unRegisterObserver(GroupEventListener observer) {
		if (observer == null) {
			AppLogger.error("GroupUIObservable",
					"observer is null in unRegisterObserver");
		} else if (observers.contains(observer)) {
			observers.remove(observer);
		}
	}

}

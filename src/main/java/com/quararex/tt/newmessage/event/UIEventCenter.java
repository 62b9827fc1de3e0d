/*
 * Holds a process-wide set of EventObservers and calls each one in turn, on the dispatching
 * thread, for every event the helper classes send.
 */
package com.quararex.tt.newmessage.event;

import com.quararex.tt.util.AppLogger;

import java.util.concurrent.ConcurrentLinkedQueue;

public class UIEventCenter {
    static String TAG = "TTUIEventCenter";
    /**
     * The concurrent queue lets threads add or remove observers during a dispatch; its iterator
     * may or may not see such a change and never throws ConcurrentModificationException.
     */
    static ConcurrentLinkedQueue<EventObserver> observers = new ConcurrentLinkedQueue<EventObserver>();

    public static void dispatchEvent(int aEvent, int arg, Object obj) {
        for (EventObserver i : observers) {
            if (i != null) {
                i.onEvent(aEvent, arg, obj);
            }
        }
    }

    public static void registerObserver(EventObserver aObserver) {
        if (aObserver == null) {
            AppLogger.error(TAG, "registerObserver aObserver is null");
            return;
        }
        // Duplicates are kept, so an observer added twice gets each event twice until it is
        // removed twice.
        observers.add(aObserver);
    }

    public static void unregisterObserver(EventObserver aObserver) {

        if (aObserver == null) {
            AppLogger.error(TAG, "unRegisterObserver aObserver is null");
        }
        // remove drops one matching occurrence; a null argument is logged and removes nothing.
        observers.remove(aObserver);
    }

}

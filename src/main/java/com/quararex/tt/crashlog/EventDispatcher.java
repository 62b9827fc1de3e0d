/*
 * A lazily created singleton holding a queue of NotifyListener objects. notifyListeners calls each
 * one in insertion order with the type, key and payload. Each constructor call bumps the shared
 * counter and builds fresh settings and device info.
 */
package com.quararex.tt.crashlog;

import com.quararex.tt.config.DeviceInfo;
import com.quararex.tt.config.SettingsHolder;
import com.quararex.tt.listener.NotifyListener;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EventDispatcher {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile EventDispatcher instance;

    public ConcurrentLinkedQueue listeners = new ConcurrentLinkedQueue();
    public boolean active = false;
    public SettingsHolder settings;
    private boolean initialized = false;
    private DeviceInfo deviceInfo;
    private static String ENVIRONMENT_NAME = "IMDroidEnvironment";
    private static int VERSION = 1;
    protected static final Counter counter = new Counter();
    
    /**
     * Public, so extra instances can be made; counter counts each one.
     */
    public EventDispatcher(){
    	counter.increment();
        settings = new SettingsHolder();
        deviceInfo = new DeviceInfo();
    }
    
    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                	instance = new EventDispatcher();
                }
            }
        }
        
        return instance;
    }

    public void notifyListeners(int messageType, int key, Object payload) {
        // The lock serializes notification passes only. add and remove do not take it, and rely on
        // the concurrent queue, whose iterator tolerates changes during the loop.
        synchronized (listeners) {
            if (!listeners.isEmpty()) {
            	Iterator iter = listeners.iterator();

                while (iter.hasNext()) {
                	NotifyListener listener = (NotifyListener) iter.next();

                    listener.notify(messageType, key, payload);
                }
            }
        }
    }
    
    public void addListener(NotifyListener listener) {
    	listeners.add(listener);
    }

    public void removeListener(NotifyListener listener) {
    	listeners.remove(listener);
    }    
}

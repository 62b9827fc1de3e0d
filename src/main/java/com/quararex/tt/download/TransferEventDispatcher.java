/*
 * Broadcasts download transfer events to TransferListener objects kept in one static queue. Each
 * notify method locks the queue while walking it, so a listener added or removed from another
 * thread waits until the current broadcast ends.
 */
package com.quararex.tt.download;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Forwards transfer events to all registered listeners. */
public class TransferEventDispatcher
{
    public static ConcurrentLinkedQueue listeners  = new ConcurrentLinkedQueue<TransferListener>();

    public static void addListener(TransferListener listener)
    {
        synchronized (listeners)
        {
            listeners.add(listener);
        }
    }

    public static void notifyStarted(String taskId, int stateCode)
    {
        // Only stateCode 0 is forwarded as a start; any other value is dropped without calling
        // listeners.
        switch (stateCode)
        {
            case 0:
                synchronized (listeners)
                {
                    Iterator<TransferListener> iterator = listeners.iterator();
                    while (iterator.hasNext())
                    {
                        TransferListener listener = iterator.next();
                        // A listener on this thread may remove itself here: the lock is reentrant,
                        // and the queue's iterator does not throw ConcurrentModificationException.
                        listener.onStarted(0, taskId);
                    }
                }
                break;
        }
    }

    public static void notifyProgress(String taskId, long currentBytes, long totalBytes)
    {
        synchronized (listeners)
        {
            Iterator<TransferListener> iterator = listeners.iterator();
            while (iterator.hasNext())
            {
                TransferListener listener = iterator.next();
                listener.onProgress(taskId, currentBytes, totalBytes);
            }
        }
    }

    public static void notifyFinished(String taskId, boolean success, int stateCode, int errorCode)
    {
        // Only stateCode 2 reaches listeners, and they get 0 as the first argument and null in
        // place of the fourth.
        switch (stateCode)
        {
            case 2:
                synchronized (listeners)
                {
                    Iterator<TransferListener> iterator = listeners.iterator();
                    while (iterator.hasNext())
                    {
                        TransferListener listener = iterator.next();
                        listener.onFinish(0, taskId, success, null, errorCode);
                    }
                }
                break;
        }
    }

    public static void removeListener(TransferListener listener)
    {
        synchronized (listeners)
        {
            listeners.remove(listener);
        }
    }

    public TransferEventDispatcher()
    {
        super();
    }
}

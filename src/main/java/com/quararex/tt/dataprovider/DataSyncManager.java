/*
 * Starts the background SyncThread. The running flag is set first, so a worker that is still alive
 * keeps looping and no second thread is created.
 */
package com.quararex.tt.dataprovider;

public class DataSyncManager {
    public static Thread  worker = null;
    public static boolean running = false;

    public static void start() {
        running = true;
        if (worker != null && worker.isAlive()) {
            return;
        }
        worker = new SyncThread();

        if (null != worker) {
            worker.start();
        }
    }
}

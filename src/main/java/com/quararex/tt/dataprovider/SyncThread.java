/*
 * Background thread that calls DataCenter.onTimerTick and then checkSynFriend every 5000 ms while
 * DataSyncManager.running is true. An interrupt during the sleep is printed and the loop goes on.
 */
package com.quararex.tt.dataprovider;

class SyncThread extends Thread {

    SyncThread() {
        super(SyncThread.class.getCanonicalName());

    }

    @Override
    public void run() {
        while (DataSyncManager.running)
        {
            DataCenter.onTimerTick();

            DataCenter.checkSynFriend();

            try {
                sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}

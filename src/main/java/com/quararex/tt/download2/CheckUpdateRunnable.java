/*
 * Runnable that fetches VersionUpdate's update changelog and then checks whether the stored
 * version result equals 4.
 */
package com.quararex.tt.download2;

final class CheckUpdateRunnable implements Runnable {
    CheckUpdateRunnable() {
    }

    public void run() {
        if (VersionUpdate.getUpdateChangelog() == null)
            ;
        
        if (VersionUpdate.versionInfo.result == 4)
            ;
        
    }
}

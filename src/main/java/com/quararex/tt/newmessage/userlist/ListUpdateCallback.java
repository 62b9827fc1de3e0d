/*
 * Result of a version check: update to the given version (-1 when unknown), or nothing to update.
 */
package com.quararex.tt.newmessage.userlist;

public interface ListUpdateCallback {
    void onNeedUpdate(long version);

    void onNoNeedUpdate();
}

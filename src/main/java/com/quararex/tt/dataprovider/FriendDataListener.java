/*
 * Callback contract for a friend-data loader: start and stop hooks, readiness and flag checks,
 * calls that fill a caller-supplied ArrayList for a peer hash or address, batch delivery, and a
 * GroupRecord accessor.
 */
package com.quararex.tt.dataprovider;

import android.content.Context;

import java.util.ArrayList;

public abstract interface FriendDataListener

{

    public abstract void onStart();
    public abstract void onLoad(Context context, long peerhash, int flags, ArrayList list);
    public abstract boolean isFlagSet(int flag);

    public abstract void onUpdate(Context context, String address, int flags, ArrayList list, int startTime);
    public abstract void onStop();
    public abstract boolean isReady();
    public abstract GroupRecord getCallLogEntry();

    public abstract void onBatch(ArrayList list);
        
}

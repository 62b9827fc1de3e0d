/*
 * Holds a long that reads as zero once ten hours of elapsed realtime pass after a nonzero set;
 * storing zero clears the deadline.
 */
package com.quararex.tt.newmessage.account;

import android.os.SystemClock;

public class ExpiringValue
{
    private long value;
    private final  long validDuration = 10 * 60 * 60 * 1000;
    private long expireTime;

    public long getValue()
    {
        // A zero expireTime means the value was never set or was cleared.
        if (expireTime == 0 || expireTime < SystemClock.elapsedRealtime())
        {
            value = 0;
        }
        return value;
    }

    public void setValue(long value)
    {
        this.value = value;
        if (this.value == 0)
        {
            expireTime = 0;
        }
        else
            expireTime = SystemClock.elapsedRealtime() + validDuration;
    }
}

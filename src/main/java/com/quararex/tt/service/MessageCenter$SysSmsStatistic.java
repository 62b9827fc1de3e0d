/*
 * Holds one period's start and end times and SMS sent and received counts, submitted as statistic
 * type 4.
 */
package com.quararex.tt.service;

public class MessageCenter$SysSmsStatistic {
    public long mStartTime;

    public long mEndTime;

    public long mSmsSentCount;

    public long mSmsReceivedCount;
}

/*
 * Holds one period's start and end times and two system-call counters, submitted as statistic type
 * 3.
 */
package com.quararex.tt.service;

public class MessageCenter$SysCallStatistic {
    public long uStartTime;

    public long uEndTime;

    public long uTTMakeSysCallCount;

    public long uSysMakeSysCallCount;
}

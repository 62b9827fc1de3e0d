/*
 * Holds one period's start and end times and up/down counts for wifi, GPRS, voice and standby,
 * submitted as statistic type 2.
 */
package com.quararex.tt.service;

public class MessageCenter$NetFlowStatistic {
    public long uStartTime;

    public long uEndTime;

    public long uWifiUp;

    public long uWifiDown;

    public long uGprsUp;

    public long uGprsDown;

    public long uVoiceUp;

    public long uVoiceDown;

    public long uStandbyUp;

    public long uStandbyDown;
}

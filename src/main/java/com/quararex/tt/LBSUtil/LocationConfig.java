/*
 * Package-wide tuning values read by the location classes; fields ending in Ms are millisecond
 * delays used for handler messages.
 */
package com.quararex.tt.LBSUtil;

public class LocationConfig
  {
    static long cacheTimeoutSec = 600L;
    static int finishDelayMs = 1500;
    static int defaultDelayMs = 1000;
    static int scanMode = 1;
    
    static int scanDelayMs = 0;
    static int wifiEnableDelayMs = 8000;
  }

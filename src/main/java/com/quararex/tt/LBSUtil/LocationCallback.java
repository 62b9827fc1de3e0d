/*
 * Receives each location result: transaction id, location type (1 for GPS fixes), longitude, then
 * latitude.
 */
package com.quararex.tt.LBSUtil;

public abstract interface LocationCallback
  {
    public abstract void onLocation(long nTransId, int uLocationType, double dLongtitude, double dLatitude);
  }

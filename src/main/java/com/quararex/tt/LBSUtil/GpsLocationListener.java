/*
 * Receives location fixes from the Android location service and passes each one to
 * LBSLocationManager, which hands it on to the GPS manager. The provider and status callbacks only
 * log.
 */
package com.quararex.tt.LBSUtil;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.quararex.tt.util.AppLogger;

public class GpsLocationListener implements LocationListener
{
  static String logTag = "LocationGPSListener";
  
  @Override
  public void onLocationChanged(Location newLocation)
  {
    // A null location is logged but still forwarded, so the receiving code must handle null.
    if (newLocation == null)
    {
      Log.e(logTag, "onLocationChanged location == null");
    }
    
    LBSLocationManager.onLocationUpdate(newLocation);
  }
  
  @Override
  public void onProviderDisabled(String provideName)
  {
      AppLogger.debug(logTag, "onProviderDisabled " + provideName);
  }
    
  @Override
  public void onProviderEnabled(String provideName)
  {
    AppLogger.debug(logTag, "onProviderEnabled " + provideName);
  }
    
  @Override
  public void onStatusChanged(String provideName, int uStatus, Bundle extras)
  {
    AppLogger.debug(logTag, "onStatusChanged " + provideName + " uStatus:" + uStatus);
  }
}

/*
 * Collects location fixes from the Android LocationManager and forwards the fixes it accepts to
 * LBSLocationManager.reportGpsLocation. init must run first, because it creates the listener and
 * fetches the LocationManager that every other method uses. start registers gpsListener with each
 * enabled provider. Before that, it replays each provider's last known fix through
 * onLocationReceived. onLocationReceived applies a freshness and accuracy test before
 * notifyBestLocation reports a fix. close unregisters the listener and clears gpsStarted, so start
 * can register it again.
 */
package com.quararex.tt.LBSUtil;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.quararex.tt.util.AppLogger;

import java.util.List;

public class LocationGpsManager {
	
	static String logTag = LocationGpsManager.class.getSimpleName();
	
	
	/**
	 * Registered with every enabled provider in start and removed in close; the same instance is
	 * reused across restarts.
	 */
	GpsLocationListener gpsListener;
	
	LocationManager locationManager;
	
	/**
	 * Reference fix for onLocationReceived; while it is null, an incoming fix is reported without
	 * any comparison.
	 */
	Location lastLocation;
	
	/**
	 * Stops start from registering the listener twice and lets close skip removeUpdates when
	 * nothing was registered.
	 */
	boolean gpsStarted;
	
	/**
	 * Initialize GPS assisted positioning module
	 */
	public void init() {
		AppLogger.debug(logTag, " LocationGpsManager::init ");
		
		gpsListener = new GpsLocationListener();
		
		locationManager = (LocationManager) LBSLocationManager.getContext().getSystemService(Context.LOCATION_SERVICE); 
	}
	
	/**
	 * gps location callback
	 * @param paramLocation
	 */
	void onLocationReceived(Location paramLocation) {
		AppLogger.debug(logTag, " updateGPSLocation ");
		if(paramLocation == null) {
			AppLogger.error(logTag,  " updateGPSLocation paramLocation == null");
			return;
		}
		
		Location localLocation = this.lastLocation;
		if(localLocation == null) {
			AppLogger.debug(logTag,  " updateGPSLocation mLocation == null");
			notifyBestLocation(paramLocation);
			return;
		}
		
		long l1;
		// l2 first holds the current time and is then reused as a flag. l1 is 1 when the stored
		// fix is at most 300000 ms (five minutes) old: a fix taken 120000 ms ago gives 1, and one
		// taken 400000 ms ago gives 0.
		long l2 = System.currentTimeMillis();
		if(l2 - lastLocation.getTime() <= 300000L)
			l1 = 1;
		else
			l1 = 0;
		
		// l2 becomes 1 when the new fix is not newer than the stored one, so equal timestamps
		// count as stale.
		if(paramLocation.getTime() <= lastLocation.getTime())
			l2 = 1;
		else
			l2 = 0;
		
		boolean bAccuraryComparable;
		if (lastLocation.hasAccuracy() || paramLocation.hasAccuracy())
			bAccuraryComparable = true;
		else
			bAccuraryComparable = false;
		
		boolean bAccuraryBetter ;
		
		// With both accuracies present, the smaller radius is better. Otherwise the raw
		// getAccuracy values are compared and the larger counts as better: a new fix with accuracy
		// 20.0 against a stored fix without accuracy (read as 0.0) gives true.
		if(lastLocation.hasAccuracy() && paramLocation.hasAccuracy()) {
			if(paramLocation.getAccuracy() < lastLocation.getAccuracy())
				bAccuraryBetter = true;
			else
				bAccuraryBetter = false;
		}
		else if (paramLocation.getAccuracy() > lastLocation.getAccuracy()) {
			bAccuraryBetter = true;
		} else
			bAccuraryBetter = false;
		
		// A fix is reported only when the stored fix is recent and either the new fix is newer or
		// its accuracy is comparable and better. Once the stored fix is older than five minutes,
		// nothing passes this test.
		if( (bAccuraryComparable && bAccuraryBetter && l1 != 0) || (l1 != 0 && l2 == 0) ) {
			notifyBestLocation(paramLocation);
		}
		else {
			AppLogger.error(logTag,  " updateGPSLocation paramLocation == null");
		}
	
	}

	/**
	 * Update last known gps location
	 * @param strProviderName
	 * @return true if a last known location is available
	 */
	public boolean updateLastKnownLocation(String strProviderName) {
		boolean bRet = false;	
		
		AppLogger.debug(logTag, " updateGPSLocation strProviderName:" + strProviderName);
		
		if(strProviderName == null ) {
 			AppLogger.error(logTag, "updateGPSLocation " + strProviderName);
			
			return bRet;
		}
		
		// Returns false both for a null provider name and when the provider has no cached fix. A
		// cached fix still goes through onLocationReceived, so true means one was found, not that
		// it was reported.
		Location localLocation = locationManager.getLastKnownLocation(strProviderName);
		if(localLocation == null) {
			AppLogger.debug(logTag,  " updateGPSLocation strProviderName:"+ strProviderName + " localLocation == null" );
		}
		else {
			this.onLocationReceived(localLocation);
			bRet = true;
		}
		
		return bRet;

	}
	
	public void close() {
		AppLogger.debug(logTag, " closeGPSLocation ");
		if(gpsStarted) {
			gpsStarted = false;;
			
			locationManager.removeUpdates(gpsListener);		
		}

	}

	/**
	 * Finalize GPS assisted positioning module
	 */
	public void fini() {
		AppLogger.debug(logTag, " LocationGpsManager::fini ");
	}
	
	/**
	 * Location update event notification
	 * @param location
	 */
	void notifyBestLocation(Location location) {
		AppLogger.debug(logTag, " onBestLocationChanged getLatitude:" + location.getLatitude() + " getLongitude:" + location.getLongitude() );
		LBSLocationManager.reportGpsLocation(location);
	}
	
	/**
	 * Check gps provider
	 * @param strProvider
	 * @return true for enabled
	 */
	boolean isGpsOpen(String strProvider) {
		AppLogger.debug(logTag, " isGPSOpen " + strProvider);
		
		boolean bEnable = false;
		try {
			// A disabled provider only produces a warning, and either caught exception also leaves
			// the result false instead of propagating.
			if( !locationManager.isProviderEnabled(strProvider) ) {
				AppLogger.warn(logTag, "isGPSOpen " + strProvider );
			}
			else
				bEnable = true;
		} catch (SecurityException localSecurityException) {
			 AppLogger.error(logTag, "isGPSOpen SecurityException " + localSecurityException.getMessage());
		} catch (IllegalArgumentException localIllegalArgumentException) {
			 AppLogger.error(logTag, "isGPSOpen IllegalArgumentException " + localIllegalArgumentException.getMessage());
		}
		return bEnable;
		
	}

	/**
	 * Start gps assisted positioning
	 */
	public void start() {
		AppLogger.debug(LocationGpsManager.logTag, " start ");
		
		if(gpsStarted ) {
			AppLogger.error(LocationGpsManager.logTag, " start " + gpsStarted  );
			return;
		}
		
		// A disabled GPS provider is only logged; start still goes on with the providers that are
		// enabled.
		if(!isGpsOpen(LocationManager.GPS_PROVIDER) )
			Log.e(LocationGpsManager.logTag, "opeanGPSLocation isGPSOpen false") ;
		
		// getProviders(true) lists only enabled providers. Each is seeded from its last known fix,
		// then asked for updates with zero minimum time and distance, so every change is
		// delivered.
		List<String> strproviders = locationManager.getProviders(true);
		
		for (String strprovider : strproviders) {
			if( isGpsOpen(strprovider) ) {
				updateLastKnownLocation(strprovider);
			}
			
			locationManager.requestLocationUpdates(strprovider,  0L, 0.0F, gpsListener);			
		}
		gpsStarted = true;		
	}
	

}

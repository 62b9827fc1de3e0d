/*
 * Runs one location request at a time for a nearby query: startLocating ties LBSLocationManager to
 * the query's transaction id, and the callback looks that query up in TransactionManager, passes
 * the first fix to FriendNearby and shuts the manager down.
 */
package com.quararex.tt.friendmsg.handler;

import com.quararex.tt.LBSUtil.LBSLocationManager;
import com.quararex.tt.LBSUtil.LocationCallback;
import com.quararex.tt.TTApp;
import com.quararex.tt.util.AppLogger;

public class NearbyLocationListener implements LocationCallback {

	boolean locating = false;
	String logTag = "LBSUtil";

	public void startLocating(NearbyQuery uQuery) {

		// An earlier session is stopped and released before init, so only one runs.
		if (locating) {
			stopLocating();
		}
		LBSLocationManager.init(uQuery.transId, this, TTApp.appContext);
		LBSLocationManager.start();
		locating = true;
	}

	public void stopLocating() {

		LBSLocationManager.stop();
		LBSLocationManager.release();
		locating = false;
	}

	@Override
	public void onLocation(long transId, int uLocationType, final double dlng, final double dlat) {

		AppLogger.debug(logTag, " onLocation uTransId:" + transId + " uLocationType:"
			+ uLocationType + " dlng:" + dlng + " dlat:" + dlat);
		FriendModule.setLongitude(dlng);
		FriendModule.setLatitude(dlat);
		NearbyQuery  uQuery = (NearbyQuery) TransactionManager.getTransData(transId);
		if (uQuery == null) {
			AppLogger.error(getClass().getName(), "onLocation");
			// With no pending transaction for this id, error 5 is reported and locating stops.
			FriendNearby.onLocationError(transId, 5);
			onLocationTimeout(transId);
		} else {
			// Later fixes for a resolved query are only logged, so onNearbyLocation runs once per
			// query; it takes latitude before longitude.
			if (uQuery.locationResolved) {
				AppLogger.debug(getClass().getName(), "getUserInfo");
			} else {
				uQuery.locationResolved = true;
				FriendNearby.onNearbyLocation(uQuery, uLocationType, dlat, dlng);
				onLocationTimeout(transId);
			}
		}

	}

	public void onLocationTimeout(long paramLong) {

		LBSLocationManager.stop();
		LBSLocationManager.release();
		locating = false;
	}

}
